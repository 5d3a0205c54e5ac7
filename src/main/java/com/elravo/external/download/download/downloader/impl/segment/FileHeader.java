/*
 * Fixed binary header of a segment record file. It is written and read through a ByteBuffer field
 * by field in the same order.
 */
package com.elravo.external.download.download.downloader.impl.segment;

import java.nio.ByteBuffer;

public class FileHeader {
  public int strategyType;
  public int segmentCount = 0;
  public long contentLength = 0;
  public long currentLength = 0;
  public int segmentType;

  public void writeToFile(ByteBuffer buffer) {
    buffer.putInt(strategyType);
    buffer.putInt(segmentCount);
    buffer.putLong(contentLength);
    buffer.putLong(currentLength);
    buffer.putInt(segmentType);
  }

  public void readFromFile(ByteBuffer buffer) {
    strategyType = buffer.getInt();
    segmentCount = buffer.getInt();
    contentLength = buffer.getLong();
    currentLength = buffer.getLong();
    segmentType = buffer.getInt();
  }

  /**
   * Two ints, two longs and one more int take 4+4+8+8+4 = 28 bytes, which equals 7 * 4. Any change
   * to the fields must keep this in step.
   */
  public static int getSize() {
    return 7 * 4;
  }
}
