package org.ralnebex.jxl.write.biff;

import org.ralnebex.jxl.biff.Type;

/**
 * Sheet topmargin
 */
class TopMarginRecord extends MarginRecord
{
  /**
   * Constructor
   *
   * @param m the margin 
   */
  TopMarginRecord(double m)
  {
    // The TOPMARGIN type is the only difference from the other margin records.
    super(Type.TOPMARGIN, m);
  }
}
