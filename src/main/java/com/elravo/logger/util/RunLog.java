package com.elravo.logger.util;

import android.util.Log;

import java.util.Locale;

/** Noah run log: printf-style messages to logcat; arguments that the format does not use are appended. */
public final class RunLog {

    private static volatile boolean enable = true;

    private RunLog() {}

    public static boolean isEnable() {
        return enable;
    }

    public static void v(String tag, String format, Object... args) { print(Log.VERBOSE, tag, format, null, args); }
    public static void d(String tag, String format, Object... args) { print(Log.DEBUG, tag, format, null, args); }
    public static void i(String tag, String format, Object... args) { print(Log.INFO, tag, format, null, args); }
    public static void w(String tag, String format, Object... args) { print(Log.WARN, tag, format, null, args); }
    public static void w(String tag, String format, Throwable tr, Object... args) { print(Log.WARN, tag, format, tr, args); }
    public static void e(String tag, String format, Object... args) { print(Log.ERROR, tag, format, null, args); }
    public static void e(String tag, String format, Throwable tr, Object... args) { print(Log.ERROR, tag, format, tr, args); }

    static String format(String format, Object... args) {
        if (args == null || args.length == 0) return String.valueOf(format);
        if (format != null && format.indexOf('%') >= 0) {
            try {
                return String.format(Locale.ENGLISH, format, args);
            } catch (RuntimeException ignored) {
                // fall through: join the pieces
            }
        }
        StringBuilder sb = new StringBuilder(String.valueOf(format));
        for (Object a : args) sb.append(' ').append(a);
        return sb.toString();
    }

    private static void print(int priority, String tag, String format, Throwable tr, Object... args) {
        if (!enable) return;
        String msg = format(format, args);
        if (tr != null) msg = msg + '\n' + Log.getStackTraceString(tr);
        LongLog.println(priority, tag, msg);
    }
}
