// Stand-in for ByteDance ad-convert BDConvertConfig.
package com.bytedance.ads.convert.config;

public class BDConvertConfig {
    boolean autoSendLaunchEvent, enableOAID, enableLog, playSessionEnable;
    public void setAutoSendLaunchEvent(boolean v) { autoSendLaunchEvent = v; }
    public void setEnableOAID(boolean v) { enableOAID = v; }
    public void setEnableLog(boolean v) { enableLog = v; }
    public void setPlaySessionEnable(boolean v) { playSessionEnable = v; }
}
