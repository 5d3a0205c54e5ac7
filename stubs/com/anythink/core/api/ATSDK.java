// Stand-in for Taku (AnyThink) ATSDK: init and start, no network.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    static Context context;
    static String appId, appKey;
    static boolean logDebug;
    static ATUserDeviceInfo deviceInfo;

    public static void init(Context c, String id, String key) {
        context = c;
        appId = id;
        appKey = key;
        com.anythink.core.common.sdk.SdkContext.getInstance().init(c, id, key);
    }

    public static void setNetworkLogDebug(boolean debug) { logDebug = debug; }

    /** Nothing to start: the stand-in serves no network. */
    public static void start() {}
    public static String getSDKVersionName() { return standin.Ads.VERSION; }
    public static void setATUserDeviceInfo(ATUserDeviceInfo info) { deviceInfo = info; }
}
