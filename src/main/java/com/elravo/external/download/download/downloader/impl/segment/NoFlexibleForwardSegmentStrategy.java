/*
 * Splits a download into segments in two phases. First, a single detect segment from 0 is issued.
 * Once contentLength is known, next cuts test children off it, tracking where the next one starts
 * and how many were made. When a child starts, handleSegmentStart ends detection: the parent drops
 * its children, its end is trimmed to the first child range it has not reached, and it joins the
 * transient list. From then on, next fills the lowest uncovered gap, or else splits the receiving
 * segment with the most available bytes.
 */
package com.elravo.external.download.download.downloader.impl.segment;

import com.elravo.external.download.download.downloader.DownloadLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NoFlexibleForwardSegmentStrategy implements ISegmentStrategy {
  /**
   * Byte bounds of 15 MiB and 256 KiB. Speed times 3 can raise the minimum.
   */
  private static final long MAX_SEGMENT_SIZE = 15 * 1024 * 1024;
  private static final long MIN_SEGMENT_SIZE = 256* 1024;
  private static final int MIN_SPEED_MULTIPLY = 3;
  /**
   * Number of test children cut from the detect segment. next stops after maxSegmentCount - 1 of
   * them.
   */
  private int mDetectSegmentCreatedCount = 0;
  /**
   * Exclusive end of the last test child, so the next test child starts after it unless the parent
   * has already received past that point.
   */
  private long mNextChildRangeStart = 0;
  @Override
  public int getType() {
    return DefaultSegmentStrategyFactory.TYPE_NO_FLEXIBLE_FORWARD;
  }

  @Override
  public Segment next(List<Segment> segments, List<Segment> transientSegments,
                      int currentSegmentCount, int maxSegmentCount, long contentLength, int speed) {
    DownloadLog.i("NoFlex nextSegment currentSegmentCount:" + currentSegmentCount +" max:" + maxSegmentCount);
    // No free slot is left.
    if (maxSegmentCount <= currentSegmentCount) {
      return null;
    }
    // Only the very first call, with nothing active, gets the open-ended detect segment. Otherwise
    // the call waits for an active segment to be recorded.
    if (segments.isEmpty()) {
      if (currentSegmentCount == 0) {
        Segment segment = new Segment();
        segment.setNeedDetectSeg(true);
        segment.setRangeStart(0);
        return segment;
      }
      DownloadLog.i("NoFlex nextSegment no normal segment, active:" + currentSegmentCount +
          " : transient:" + transientSegments.size());
      return null;
    }

    // The range arithmetic below needs a known length.
    if (contentLength <= 0) {
      DownloadLog.e("NoFlex nextSegment has segments but contentLength invalid");
      return null;
    }

    // Still in the detect phase: the only recorded segment is the detect segment.
    if (segments.size() == 1 && segments.get(0).isNeedDetectSeg()) {
      // For example, maxSegmentCount 4 allows three test children in total, and later calls give
      // up.
      if (mDetectSegmentCreatedCount >= maxSegmentCount - 1) {
        DownloadLog.w("NoFlex nextSegment all test transient segments failed, abort test");
        return null;
      }
      Segment segmentDetect = segments.get(0);
      // handleSegmentStart throws if the parent's end is not positive, so the open-ended detect
      // segment gets a concrete end here.
      if (segmentDetect.getRangeEnd() < 0) {
        segmentDetect.setRangeEnd(contentLength - 1);
      }
      long trueStart = mNextChildRangeStart;
      if (mNextChildRangeStart < segmentDetect.getRecvLen()) {
        trueStart = segmentDetect.getRecvLen();
      }
      long restSize = contentLength - trueStart;
      long size;
      // The first test child is placed one cut past the parent's received bytes. For example, 100
      // MiB total with 1 MiB received leaves 99 MiB. With a count of 4 that exceeds 4 * 15 MiB, so
      // the cut is 15 MiB and the child spans 16 MiB to 31 MiB - 1.
      if (mDetectSegmentCreatedCount == 0) {
        size = getCutSize(restSize, maxSegmentCount, speed, true);
        if (size > 0) {
          trueStart = segmentDetect.getRecvLen() + size;
          long endPosition = trueStart + size;
          //确保最后的测试Segment大小较大
          if (endPosition + maxSegmentCount > contentLength) {
            size = contentLength - trueStart;
          }
        }
      } else {
        // Later children split the rest over the free slots, which is positive because of the
        // check above. The non-reseg cut returns the whole rest when it is at most twice the
        // minimum.
        size = getCutSize(restSize, maxSegmentCount - currentSegmentCount, speed);
      }
      if (size > 0) {
        Segment segment = new Segment();
        segment.setRangeStart(trueStart);
        long trueEnd = trueStart + size;
        // Range ends are inclusive, so a child of size bytes ends at trueStart + size - 1.
        segment.setRangeEnd(trueEnd - 1);
        segmentDetect.addChild(segment);
        mNextChildRangeStart = trueEnd;
        ++mDetectSegmentCreatedCount;
        DownloadLog.i("NoFlex nextSegment test segment added:" + segment);
        return segment;
      }
      DownloadLog.i("NoFlex nextSegment no more space for test");
      return null;
    }
    List<SegmentStrategyUtil.RemainInfo> remainInfos =
        SegmentStrategyUtil.getRemainInfo(segments, transientSegments, contentLength, true);

    // A gap is filled from its start with one cut, not necessarily the whole gap. For example, a
    // 40 MiB gap with 2 free slots gets 15 MiB, and the remainder stays a gap for later calls.
    if (remainInfos != null && !remainInfos.isEmpty()) {
      SegmentStrategyUtil.RemainInfo remainInfo = remainInfos.get(0);
      final long cutSize = getCutSize(remainInfo.length, maxSegmentCount - currentSegmentCount, speed, false);
      Segment segment = new Segment();
      segment.setRangeStart(remainInfo.start);
      segment.setRangeEnd(remainInfo.start + cutSize - 1);
      DownloadLog.i("NoFlex nextSegment fill segment added:" + segment);
      return segment;
    } else {
      //try to re-seg
      Segment segment = findReSegIfNeeded(segments, speed);
      DownloadLog.i("NoFlex nextSegment find reseg segment:" + segment);
      return segment;
    }
  }

  /**
   * Picks the receiving, childless segment with the most available bytes and cuts a child off its
   * tail using a count of 2. For example, 10 MiB available gives a 5 MiB cut, so the child starts
   * 5 MiB past the parent's write position and keeps the parent's end. Returns null when nothing
   * qualifies or the reseg cut is 0.
   */
  private static Segment findReSegIfNeeded(List<Segment> segments, int speed) {
    Segment overWroteSegment = null;
    for (Segment segment : segments) {
      if (segment.hasChild() || segment.available() <= 0) {
        continue;
      }
      if (segment.getState() != Segment.State.RECEIVING) {
        continue;
      }
      if (overWroteSegment == null || segment.available() > overWroteSegment.available()) {
        overWroteSegment = segment;
      }
    }
    Segment resultSegment = null;
    if (overWroteSegment != null) {
      long cutSize = getCutSize(overWroteSegment.available(), 2, speed, true);
      DownloadLog.d("NoFlex nextSegment findReSegIfNeeded, most:" + overWroteSegment + " cutSize:" + cutSize);
      if (cutSize > 0) {
        resultSegment = new Segment();
        resultSegment.setRangeStart(overWroteSegment.getRangeStart() + overWroteSegment.getRecvLen() + cutSize);
        resultSegment.setRangeEnd(overWroteSegment.getRangeEnd());
        overWroteSegment.addChild(resultSegment);
        DownloadLog.i("NoFlex nextSegment findReSegIfNeeded, newSegment:" + resultSegment);
      }
    }
    return resultSegment;
  }

  /**
   * Speed times 3 acts as a floor on the minimum segment size.
   */
  private static long getCutSize(long restSize, int maxSegmentCount, int speed, boolean isReSeg) {
    return SegmentStrategyUtil.getSegmentSize(restSize, MAX_SEGMENT_SIZE, MIN_SEGMENT_SIZE, maxSegmentCount,
        speed * MIN_SPEED_MULTIPLY, isReSeg);
  }

  private static long getCutSize(long restSize, int maxSegmentCount, int speed) {
    return getCutSize(restSize, maxSegmentCount, speed, false);
  }

  @Override
  public boolean handleSegmentFail(Segment segment) {
    Segment parentSegment = segment.getParentSegment();
    if (parentSegment == null) {
      DownloadLog.w("NoFlex handleSegmentFail:" + segment + " no parent, mark failed");
      return true;
    }
    parentSegment.removeChild(segment);
    DownloadLog.w("handleSegmentFail:" + segment);
    return false;
  }

  @Override
  public boolean handleSegmentStart(Segment segment, List<Segment> segments, List<Segment> transientSegments) {
    // A segment flagged below as already reached by its parent must not start.
    if (segment.isInvalidChild()) {
      return false;
    }
    if (segment.hasChild()) {
      DownloadLog.i("NoFlex handleSegmentStart has child segment, return true:" + segment);
      return true;
    }
    Segment parentSegment = segment.getParentSegment();
    if (parentSegment == null) {
      //表示一个普通Segment
      DownloadLog.i("NoFlex handleSegmentStart no parent, return true:" + segment);
      return true;
    }
    //有父segment，缩小其子Segment
    final long parentEndReceived = parentSegment.getRangeStart() + parentSegment.getRecvLen();
    // For example, a parent at 0 with 16 MiB received has reached a child starting at 16 MiB, so
    // the child is dropped.
    if (parentEndReceived >= segment.getRangeStart()) {
      //测试用Segment已被父Segment覆盖，移除自身
      parentSegment.removeChild(segment);
      DownloadLog.w("NoFlex handleSegmentStart parent overwrite, return false seg:" + segment +
          " parent:" + parentSegment);
      return false;
    }
    // next sets an end on the detect segment before cutting children, so a non-positive end here
    // breaks that order.
    if (parentSegment.getRangeEnd() <= 0) {
      throw new IllegalStateException();
    }
    //父Segment的下载不受影响，选择尽量小的可以被该子Segment包含的其他子Segment，如没有，则选择子Segment
    parentSegment.setNeedDetectSeg(false); //detect完成
    parentSegment.removeAllChild(); //inactive child
    // After sorting, the first segment lying inside the parent's range and beyond its received
    // bytes becomes the new boundary. Segments inside the range that the parent has already
    // reached are flagged invalid. If none qualifies, the starting child is the boundary.
    Collections.sort(segments, new SegmentStrategyUtil.SegmentCompare());
    Segment coveredSegment = segment;
    for (Segment coveredByParent : segments) {
      if (coveredByParent.getRangeStart() > parentSegment.getRangeStart() &&
          coveredByParent.getRangeEnd() <= parentSegment.getRangeEnd()) {
        if (coveredByParent.getRangeStart() > parentEndReceived) {
          coveredSegment = coveredByParent;
          break;
        } else { //parent会覆盖该segment，更新其状态
          coveredByParent.setIsInvalidChild();
        }
      }
    }
    // A boundary starting at 16 MiB makes the parent end at 16 MiB - 1.
    parentSegment.setRangeEnd(coveredSegment.getRangeStart() - 1);
    //取出父Segment
    transientSegments.add(parentSegment);
    DownloadLog.i("NoFlex handleSegmentStart parent new end seg:" + segment + " parent:" + parentSegment);
    return true;
  }
}
