// Stand-in for Meishu MsAdSlot.
package com.meishu.sdk.core.ad;

public class MsAdSlot extends BaseAdSlot {
    public int getFetchCount() { return fetchCount; }

    public static class Builder {
        private final MsAdSlot s = new MsAdSlot();
        public Builder setPid(String v) { s.pid = v; return this; }
        public Builder setFetchCount(int v) { s.fetchCount = v; return this; }
        public Builder setVideoMute(boolean v) { s.videoMute = v; return this; }
        public Builder setWidth(int v) { s.width = v; return this; }
        public Builder setHeight(int v) { s.height = v; return this; }
        public Builder setIsHideSkipBtn(boolean v) { s.hideSkipBtn = v; return this; }
        public Builder setSplashIsFullScreen(boolean v) { s.splashFullScreen = v; return this; }
        public Builder setIsVideoAutoPlay(boolean v) { s.videoAutoPlay = v; return this; }
        public MsAdSlot build() { return s; }
    }
}
