// Stand-in for CSJ (Pangle) TTAdSdk: init, start and the ad manager, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.Ads;

public class TTAdSdk {
    static Context context;
    static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();
        void fail(int code, String msg);
    }

    public static void init(Context c, TTAdConfig cfg) {
        context = c;
        config = cfg;
    }

    public static void start(Callback callback) {
        Ads.post(() -> {
            if (config == null || config.appId == null || config.appId.isEmpty()) callback.fail(4000, "CSJ appId not set");
            else callback.success();
        });
    }

    public static TTAdManager getAdManager() { return MANAGER; }

    public static void updateAdConfig(TTAdConfig update) {
        if (config != null) config.data = update.data;
    }
}
