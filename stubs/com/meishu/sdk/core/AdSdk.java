// Stand-in for Meishu AdSdk: init keeps the config, no network.
package com.meishu.sdk.core;

import android.content.Context;

public class AdSdk {
    static Context context;
    static MSAdConfig config;

    public static void init(Context c, MSAdConfig cfg) {
        context = c;
        config = cfg;
    }

    public static String getVersionName() { return standin.Ads.VERSION; }
}
