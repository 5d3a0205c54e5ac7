package com.elravo.adn.huichuan.data;

import com.elravo.adn.huichuan.feedback.FeedbackExtra;

/** Exposure of an ad view, reported with its impression. */
public class ViewExposure extends ExposeInfo implements FeedbackExtra {

    public static class Builder {
        private final ViewExposure e = new ViewExposure();

        public Builder setWidth(int v) { e.width = v; return this; }
        public Builder setHeight(int v) { e.height = v; return this; }
        public Builder setVisiblePercent(int v) { e.maxShowRatio = v; return this; }
        public Builder setScreenX(int v) { e.slotScreenX = v; return this; }
        public Builder setScreenY(int v) { e.slotScreenY = v; return this; }
        public Builder setTimestamp(long v) { e.eventTime = v; return this; }
        public Builder setShowTime(long v) { e.showTime = v; return this; }
        public ViewExposure build() { return e; }
    }
}
