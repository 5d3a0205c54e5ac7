/*
 * Static logging front end over android.util.Log: each of the four level methods passes through
 * log, which builds the tag and writes to Logcat only while the shared enableDebug flag is on.
 */
package com.meltezo.adbase.helper;

import android.util.Log;

public class ALogBase {

    public enum LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    private static final String TAG_BASE = "adSdk";

    /**
     * Global switch read on every call; it is off by default, so nothing reaches Logcat until a
     * caller sets it to true.
     */
    public static boolean enableDebug = false;

    public static void i(String name, String content) {
        log(LogLevel.INFO, name, content);
    }

    public static void w(String name, String content) {
        log(LogLevel.WARN, name, content);
    }

    public static void d(String name, String content) {
        log(LogLevel.DEBUG, name, content);
    }

    public static void e(String name, String content) {
        log(LogLevel.ERROR, name, content);
    }


    protected static void log(LogLevel type, String name, String content) {
        String tag;
        // An empty name gives the bare tag, and any other name is appended to it: name "Pref"
        // yields tag "adSdk_Pref".
        if (name.isEmpty()) {
            tag = TAG_BASE;
        } else {
            tag = TAG_BASE + "_" + name;
        }
        if (enableDebug) {
            switch (type) {
                case INFO:
                    Log.i(tag, content);
                    break;
                case WARN:
                    Log.w(tag, content);
                    break;
                case DEBUG:
                    Log.d(tag, content);
                    break;
                case ERROR:
                    Log.e(tag, content);
                    break;
            }
        }
    }
}
