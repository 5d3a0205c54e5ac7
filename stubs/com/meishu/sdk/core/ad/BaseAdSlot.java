// Stand-in for Meishu BaseAdSlot.
package com.meishu.sdk.core.ad;

public class BaseAdSlot {
    String pid;
    int fetchCount = 1, width, height;
    boolean videoMute, hideSkipBtn, splashFullScreen, videoAutoPlay;
    public String getPid() { return pid; }
}
