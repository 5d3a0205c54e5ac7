package com.elravo.external.download.download.downloader.impl.segment;

import java.util.List;

/**
 * Contract for segment-splitting policies. next proposes a new segment or null, and the two
 * handlers update parent and child links when a segment fails or starts.
 */
public interface ISegmentStrategy {
  Segment next(List<Segment> segments, List<Segment> transientSegments,
               int currentSegmentCount, int maxSegmentCount, long contentLength, int speed);
  boolean handleSegmentFail(Segment segment);
  boolean handleSegmentStart(Segment segment, List<Segment> segments, List<Segment> transientSegments);
  int getType();
}
