// Stand-in for the Tanx SDK core entry: the application and the init configuration.
package com.alimm.tanx.core;

import android.content.Context;

import com.alimm.tanx.core.config.TanxConfig;

public class TanxCoreSdk {
    private static Context application;
    private static TanxConfig config;

    public static void init(Context context, TanxConfig cfg) {
        application = context.getApplicationContext();
        config = cfg;
    }

    public static Context getApplication() { return application; }
    public static TanxConfig getConfig() { return config; }
}
