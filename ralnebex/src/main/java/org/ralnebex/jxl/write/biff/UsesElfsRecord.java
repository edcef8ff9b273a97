package org.ralnebex.jxl.write.biff;

import org.ralnebex.jxl.biff.Type;
import org.ralnebex.jxl.biff.WritableRecordData;

/**
 * Two-byte record: the first byte is 1 because usesElfs is always true, and the second byte is 0.
 */
class UsesElfsRecord extends WritableRecordData
{
  /**
   * What to write out
   */
  private byte[] data;

  /**
   * Flag indicating whether the sheet uses ELFs
   */
  private boolean usesElfs;

  /**
   * Constructor
   *
   */
  public UsesElfsRecord()
  {
    super(Type.USESELFS);

    usesElfs = true;

    data = new byte[2];

    if (usesElfs)
    {
      data[0] = 1;
    }
  }
  /**
   * Gets the binary data for output
   * @return  the binary data
   */
  public byte[] getData()
  {
    return data;
  }
}
