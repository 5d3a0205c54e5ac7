/*
 * Segment type codes. canTranformTo allows a change from DETECTING in every case, and from any
 * other type only when partial content is supported.
 */
package com.elravo.external.download.download.downloader.impl.segment;

public class SegmentType {
  public static final int DETECTING = 0;
  public static final int PARTIAL = 1;
  @Deprecated
  public static final int CHUNK = 2;
  public static final int NO_PARTIAL = 3;

  public static boolean canTranformTo(int src, boolean supportPartial) {
    return src == DETECTING || supportPartial;
  }
}
