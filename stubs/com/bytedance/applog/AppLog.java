// Stand-in for ByteDance AppLog (Juliang attribution): keeps the config, reports nothing (no network).
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    static Context context;
    static InitConfig config;
    static boolean encryptAndCompress;
    public static void setEncryptAndCompress(boolean v) { encryptAndCompress = v; }

    public static void init(Context c, InitConfig cfg) {
        context = c;
        config = cfg;
    }
}
