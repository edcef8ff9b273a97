package org.ralnebex.jxl.write.biff;

import org.ralnebex.jxl.biff.Type;

/**
 * Sheet rightmargin
 */
class RightMarginRecord extends MarginRecord
{
  /**
   * Constructor
   *
   * @param m the margin
   */
  RightMarginRecord(double m)
  {
    // Only the record type differs from the other margin records; m is passed on unchanged.
    super(Type.RIGHTMARGIN, m);
  }
}
