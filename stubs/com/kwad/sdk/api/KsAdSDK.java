// Stand-in for Kuaishou KsAdSDK: init, start and the load manager, no network.
package com.kwad.sdk.api;

import android.content.Context;

import standin.Ads;

public class KsAdSDK {
    static Context context;
    static SdkConfig config;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static void init(Context c, SdkConfig cfg) {
        context = c;
        config = cfg;
        KsInitCallback cb = cfg.initCallback;
        if (cb == null) return;
        Ads.post(() -> {
            if (cfg.appId == null || cfg.appId.isEmpty()) cb.onFail(-1, "KS appId not set");
            else cb.onSuccess();
        });
    }

    /** Nothing to start: the stand-in serves no network. */
    public static void start() {}
    public static String getSDKVersion() { return Ads.VERSION; }
    public static KsLoadManager getLoadManager() { return LOAD_MANAGER; }
}
