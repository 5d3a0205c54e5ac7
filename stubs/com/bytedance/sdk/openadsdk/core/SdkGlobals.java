// Stand-in for CSJ (Pangle) SdkGlobals: the SDK's app context and settings.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public class SdkGlobals {
    private static Context context;
    private static final Settings SETTINGS = new Settings();

    public static class Settings {
        private volatile boolean typeConfigEnabled;

        public boolean isTypeConfigEnabled() { return typeConfigEnabled; }
        public void setTypeConfigEnabled(boolean v) { typeConfigEnabled = v; }
    }

    public static void init(Context c) { context = c.getApplicationContext(); }
    public static Context getContext() { return context; }
    public static Settings getSettings() { return SETTINGS; }
}
