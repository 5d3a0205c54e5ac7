// Stand-in for Vivo's LogUtils: debug log lines.
package com.vivo.mobilead.util;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) { Log.d(tag, msg); }
}
