// Stand-in for Meishu MsCustomVideo: the video progress the host reports.
package com.meishu.sdk.platform.ms.recycler;

public class MsCustomVideo {
    public String state = "idle";
    public void reportVideoStart() { state = "start"; }
    public void reportVideoPause() { state = "pause"; }
    public void reportVideoComplete() { state = "complete"; }
}
