// Stand-in for the Tanx SDK's log helper: lines go to android.util.Log.
package com.alimm.tanx.core.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(p instanceof Throwable ? getStackTraceMessage((Throwable) p) : String.valueOf(p));
        }
        return sb.toString();
    }

    public static void d(String tag, Object... msg) { Log.d(tag, join(msg)); }
    public static void e(String tag, Object... msg) { Log.e(tag, join(msg)); }
    public static void e(Throwable t) { Log.e("TanxSDK", getStackTraceMessage(t)); }

    public static String getStackTraceMessage(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
