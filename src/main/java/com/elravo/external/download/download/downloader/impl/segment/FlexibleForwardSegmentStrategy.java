/*
 * Deprecated strategy that hands out download segments by filling gaps first and then splitting a
 * busy segment. next returns an open-ended first segment starting at 0. After that it returns the
 * lowest uncovered gap from SegmentStrategyUtil.getRemainInfo, and otherwise carves a child off
 * the tail of a receiving segment. When a child starts, handleSegmentStart trims its parent to end
 * just before the child and adds the parent to the transient list. A failed child is only detached
 * from its parent.
 */
package com.elravo.external.download.download.downloader.impl.segment;

import android.text.TextUtils;

import com.elravo.external.download.download.downloader.DownloadLog;

import java.util.List;

@Deprecated
public class FlexibleForwardSegmentStrategy implements ISegmentStrategy {
  /**
   * Byte bounds (30 MiB and 256 KiB) passed to SegmentStrategyUtil.getSegmentSize. Speed times
   * MIN_SPEED_MULTIPLY can raise the minimum.
   */
  private static final long MAX_SEGMENT_SIZE = 30 * 1024 * 1024;
  private static final long MIN_SEGMENT_SIZE = 256* 1024;
  private static final int MIN_SPEED_MULTIPLY = 2;

  @Override
  public int getType() {
    return DefaultSegmentStrategyFactory.TYPE_FLEXIABLE_FORWARD;
  }

  /**
   * 生成新的Segment，注意：正在写入的Segment返回的是其子Segment
   */
  @Override
  public Segment next(List<Segment> segments, List<Segment> transientSegments, int segmentCount,
                      int maxSegmentCount, long contentLength, int speed) {
    logi("next", "currentSegmentCount:" + segmentCount +" max:" + maxSegmentCount + " contentLength:" + contentLength
            + " speed:" + speed);

    if (segmentCount == 0 && segments.size() == 0) {
      //第一个Segment，生成 0-
      Segment segment = new Segment();
      segment.setRangeStart(0);
      logi("next", "first segment 0-");
      return segment;
    }
    List<SegmentStrategyUtil.RemainInfo> remainInfos =
            SegmentStrategyUtil.getRemainInfo(segments, transientSegments, contentLength, true);

    // Because isSort is true, getRemainInfo returns at most one gap, the lowest one, and it is
    // handed out whole.
    if (!remainInfos.isEmpty()) {
      SegmentStrategyUtil.RemainInfo info = remainInfos.get(0);
      return new Segment(info.start, info.end);
    }
    return nextReseg(segments, maxSegmentCount, segmentCount, speed);
  }

  private Segment nextReseg(List<Segment> segments, int maxCount, int currentCount, int speed) {
    // While any segment in the list still has a parent, no further split is made.
    if (findStandbySegment(segments) != null) {
      logi("next", "standby segment found, ignore create new");
      return null;
    }
    //无空闲空间，需要从正在下载的Segment里截取
    Segment mostLeftSegment = findMostLeftReceivingSegment(segments);
    if (mostLeftSegment == null) {
      logi("next", "no mostLeftSegment found");
      return null;
    }
    //生成newSegment
    long newSize = SegmentStrategyUtil.getSegmentSize(mostLeftSegment.available(), MAX_SEGMENT_SIZE, MIN_SEGMENT_SIZE,
            maxCount - currentCount + 1, speed * MIN_SPEED_MULTIPLY);
    if (newSize <= 0) {
      logi("next", "no more space");
      return null;
    }
    // The child begins newSize bytes past the parent's write position, which leaves the parent
    // that much to finish. For example, start 0, 1 MiB received and newSize 6 MiB put the child at
    // 7 MiB.
    long newStartPosition = mostLeftSegment.getRangeStart() + mostLeftSegment.getRecvLen() + newSize;
    long originEnd = mostLeftSegment.getRangeEnd();
    if (newStartPosition >= originEnd) {
      //no more space for new sliced segment
      return null;
    }
    Segment newSegment = createSegment(mostLeftSegment, newStartPosition, originEnd);
    logi("next", "New #[" + newSegment.getRangeStart() + " - " + newSegment.getRangeEnd() + "] created, parent:" +
            mostLeftSegment);
    return newSegment;
  }

  private Segment createSegment(Segment parent, long start, long end) {
    //create slices segment and add parent segment's child
    Segment newSegment = new Segment();
    newSegment.setRangeStart(start);
    newSegment.setRangeEnd(end);
    parent.addChild(newSegment);
    return newSegment;
  }

  @Override
  public boolean handleSegmentFail(Segment segment) {
    // Returns true for a top-level segment. Returns false for a split child, which is only
    // detached so that its range stays with the parent.
    Segment parent = segment.getParentSegment();
    if (parent == null) {
      return true;
    }
    parent.removeChild(segment);
    return false;
  }

  @Override
  public boolean handleSegmentStart(Segment segment, List<Segment> segments, List<Segment> transientSegment) {
    Segment parent = segment.getParentSegment();
    if (parent == null) {
      return true;
    }
    //need remove parent segment's children
    parent.removeChild(segment);
    // The parent is detached from the child first. For example, a parent at 0 with 8 MiB received
    // has already passed a child starting at 7 MiB, so the child is stopped.
    if (parent.getRecvLen() + parent.getRangeStart() > segment.getRangeStart()) {
      //the parent write to disk more data than the real range, return false to stop this flex segment
      return false;
    }
    // A child at 7 MiB makes the parent end at 7 MiB - 1. The transient list is read by
    // getRemainInfo, so the parent's range still counts as covered.
    parent.setRangeEnd(segment.getRangeStart() - 1);
    transientSegment.add(parent);
    return true;
  }

  private Segment findStandbySegment(List<Segment> segments) {
    if (segments == null || segments.size() == 0) {
      return null;
    }
    for (Segment segment : segments) {
      if (segment.getParentSegment() != null) {
        return segment;
      }
    }
    return null;
  }

  private static Segment findMostLeftReceivingSegment(List<Segment> segments) {
    if (segments == null || segments.size() == 0) {
      return null;
    }
    Segment mostLeft = null;
    for (Segment segment : segments) {
      // Skips segments that are not receiving or are already split. Among the rest it keeps the
      // one with the largest available() value, and a tie keeps the earlier one.
      if (segment.getState() != Segment.State.RECEIVING || segment.hasChild()) {
        continue;
      }
      if (mostLeft == null) {
        mostLeft = segment;
        continue;
      }
      if (mostLeft.available() < segment.available()) {
        mostLeft = segment;
      }
    }
    return mostLeft;
  }

  public void logi(String method, String log) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("[FlexSeg][");
    stringBuilder.append(method).append("]");
    if (!TextUtils.isEmpty(log)) {
      stringBuilder.append(log);
    }
    DownloadLog.i(stringBuilder.toString());
  }
}
