package org.ralnebex.jxl.write.biff;

import org.ralnebex.jxl.biff.IntegerHelper;
import org.ralnebex.jxl.biff.Type;
import org.ralnebex.jxl.biff.WritableRecordData;

/**
 * Fixed 18-byte WINDOW1 record in which only the selected sheet index varies.
 */
class Window1Record extends WritableRecordData
{
  private int selectedSheet;
  private byte[] data;

  public Window1Record(int sel)
  {
    super(Type.WINDOW1);
    selectedSheet = sel;

    // Set up the hardcoded record data
    data = new byte[18];
    data[0] = (byte) 0x68;
    data[1] = (byte) 0x01;
    data[2] = (byte) 0x0e;
    data[3] = (byte) 0x01;
    data[4] = (byte) 0x5c;
    data[5] = (byte) 0x3a;
    data[6] = (byte) 0xbe;
    data[7] = (byte) 0x23;
    data[8] = (byte) 0x38;
    data[9] = (byte) 0x00;
    // Bytes 10 and 11 are overwritten below with sel as a two-byte value.
    data[10] = (byte) 0;
    data[11] = (byte) 0;
    data[12] = (byte) 0x00;
    data[13] = (byte) 0;
    data[14] = (byte) 1;
    data[15] = (byte) 0;
    data[16] = (byte) 0x58;
    data[17] = (byte) 0x02;

    // Selected sheet index as a two byte value
    IntegerHelper.getTwoBytes(selectedSheet, data, 10);
  }
  /**
   * Gets the binary data for output
   * @return  the binary data
   */
  public byte[] getData()
  {
    // Every call returns the same array.
    return data;
  }
}
