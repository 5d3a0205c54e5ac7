/*
 * Maps a strategy type code to a newly created ISegmentStrategy instance.
 */
package com.elravo.external.download.download.downloader.impl.segment;

import com.elravo.external.download.download.downloader.DownloadEnvironment;

public class DefaultSegmentStrategyFactory implements DownloadEnvironment.SegmentStrategyFactory {
  @Deprecated
  public static final int TYPE_FLEXIABLE_FORWARD = 1;
  public static final int TYPE_NO_FLEXIBLE_FORWARD = 2;
  public static final int TYPE_UNDEFINED = 0;

  @Override
  public ISegmentStrategy defaultSegmentStrategy() {
    return new NoFlexibleForwardSegmentStrategy();
  }

  @Override
  public ISegmentStrategy createSegmentStrategy(int type) {
    // Any code other than 1 or 2, including TYPE_UNDEFINED, falls back to the no-flexible-forward
    // strategy, so an unknown type still yields a usable strategy.
    switch (type) {
      case TYPE_FLEXIABLE_FORWARD:
        return new FlexibleForwardSegmentStrategy();
      case TYPE_NO_FLEXIBLE_FORWARD:
        return new NoFlexibleForwardSegmentStrategy();
      default:
        return defaultSegmentStrategy();
    }
  }
}
