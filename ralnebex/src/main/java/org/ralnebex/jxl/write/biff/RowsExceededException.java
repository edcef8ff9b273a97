package org.ralnebex.jxl.write.biff;

/**
 * An exception which is thrown if the maximum permitted number of rows is 
 * exceeded on a writable sheet
 */
public class RowsExceededException extends JxlWriteException
{
  /**
   *  Constructor
   */
  public RowsExceededException()
  {
    // Uses the shared maxRowsExceeded message and adds no per-call detail.
    super(JxlWriteException.maxRowsExceeded);
  }
}
