// Stand-in for ByteDance AppLog (Juliang) InitConfig.
package com.bytedance.applog;

public class InitConfig {
    final String appId, channel;
    int uriConfig;
    boolean autoTrack, logEnable, enablePlay, oaidEnabled, androidIdEnabled, imeiEnable;
    DynamicValueCallback<String> oaidCallback;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int v) { uriConfig = v; }
    public void setAutoTrackEnabled(boolean v) { autoTrack = v; }
    public void setLogEnable(boolean v) { logEnable = v; }
    public void setEnablePlay(boolean v) { enablePlay = v; }
    public void setOaidEnabled(boolean v) { oaidEnabled = v; }
    public void setAndroidIdEnabled(boolean v) { androidIdEnabled = v; }
    public void setImeiEnable(boolean v) { imeiEnable = v; }
    public void setCustomOaidCallback(DynamicValueCallback<String> v) { oaidCallback = v; }
}
