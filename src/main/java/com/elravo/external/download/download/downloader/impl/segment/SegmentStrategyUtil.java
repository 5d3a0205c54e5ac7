/*
 * Helpers shared by the segment strategies. getSegmentSize computes how large a new segment should
 * be from the bytes left, the size bounds, the slot count and a speed floor. getRemainInfo finds
 * byte ranges that no segment covers. Segments are ordered by start, and range ends are inclusive.
 */
package com.elravo.external.download.download.downloader.impl.segment;

import com.elravo.external.download.download.downloader.DownloadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SegmentStrategyUtil {
  public static long getSegmentSize(long size, long maxSegmentSize, long minSegmentSize,
                                    int maxSegmentCount, long minSize, boolean forReSeg) {
    DownloadLog.i("getSegmentSize available:" + size + " max:"+maxSegmentSize+" min:"+minSegmentSize +
        " rangeCount:" + maxSegmentCount + " speed:" + minSize + " isReSeg:" + forReSeg);
    // A speed floor above minSegmentSize replaces it.
    if (minSize > minSegmentSize) {
      minSegmentSize = (int) minSize;
    }
    if (maxSegmentCount <= 0) {
      throw new IllegalArgumentException();
    }
    // Up to twice the minimum, a re-segment gets 0 so nothing is split, and a fill takes all of
    // it. For example, a 256 KiB minimum and 400 KiB left give 0 or 400 KiB.
    if (size <= minSegmentSize * 2) {
      DownloadLog.d("getSegmentSize available too small");
      return forReSeg ? 0 : size;
    }
    if (maxSegmentCount == 1 && forReSeg) {
      return 0;
    }
    // Enough for every slot at the maximum, so the cut is capped. For example, 100 MiB with 4
    // slots and a 15 MiB maximum returns 15 MiB.
    if (size > maxSegmentCount * maxSegmentSize) {
      DownloadLog.d("getSegmentSize return maxSize:" + maxSegmentSize);
      return maxSegmentSize;
    }
    // The slot count shrinks so that each piece reaches the minimum. It stays at least 2, because
    // size exceeds twice the minimum. For example, 1 MiB with 8 slots and a 256 KiB minimum gives
    // 4 slots of 256 KiB.
    if (size < maxSegmentCount * minSegmentSize) {
      maxSegmentCount = (int)(size / minSegmentSize);
      DownloadLog.d("getSegmentSize recalc rangeCount:" + maxSegmentCount);
    }
    final long segmentSize = size / maxSegmentCount;
    DownloadLog.d("getSegmentSize size:" + segmentSize);
    return segmentSize;
  }

  public static long getSegmentSize(long size, long maxSegmentSize, long minSegmentSize,
                                    int expectSegmentCount,
                                    long speed) {
    return getSegmentSize(size, maxSegmentSize, minSegmentSize, expectSegmentCount, speed, true);
  }

  /**
   * 获取剩余区间
   */
  public static List<RemainInfo> getRemainInfo(List<Segment> segments, List<Segment> transientSegment,
                                               long contentLength, boolean isSort) {
    ArrayList<Segment> allSegments = new ArrayList<Segment>(segments.size() + transientSegment.size());
    allSegments.addAll(segments);
    allSegments.addAll(transientSegment);
    Collections.sort(allSegments, new SegmentCompare());

    List<RemainInfo> resultList = new ArrayList<RemainInfo>();

    //遍历结束后添加一个大小为0的区间，处理最后一个Segment
    allSegments.add(new Segment(contentLength, contentLength));

    // frontEnd is the first byte not yet covered. For example, segments 0-9 and 20-29 with length
    // 40 yield the gaps 10-19 and 30-39.
    long frontEnd = 0;
    for (Segment segment : allSegments) {
      if (segment.getRangeStart() > frontEnd) {
        resultList.add(new RemainInfo(frontEnd, segment.getRangeStart() - 1));
        if (isSort) {
          return resultList;
        }
      }
      // An open-ended segment (negative end) covers everything to contentLength. A segment nested
      // inside an earlier one never moves frontEnd back.
      if (segment.getRangeEnd() < 0) {
        frontEnd = contentLength;
      } else if (segment.getRangeEnd() >= frontEnd) {
        frontEnd = segment.getRangeEnd() + 1;
      }
    }
    return resultList;
  }

  public static class RemainInfo {
    final public long start;
    final public long end;
    final public long length;
    RemainInfo(long start, long end) {
      this.start = start;
      this.end = end;
      // Both bounds are inclusive, so 10-19 has length 10.
      this.length = end - start + 1;
    }
  }

  public static class SegmentCompare implements Comparator<Segment> {
    @Override
    public int compare(Segment segment1, Segment segment2) {
      // Orders by range start only. Equal starts compare as 0, and Collections.sort is stable, so
      // their relative order is kept.
      if (segment1.getRangeStart() == segment2.getRangeStart()) {
        return 0;
      }
      return segment1.getRangeStart() > segment2.getRangeStart() ? 1 : -1;
    }

  }
}
