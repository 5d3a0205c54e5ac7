/*
 * Wraps the Logger library behind static methods and a volatile debug flag that other log classes
 * check before printing. Loading the class installs one pretty-format adapter and turns debug on.
 * changeDebugMode either adds that adapter again or removes all adapters to match the flag, and
 * the forwarding methods print only while an adapter is registered.
 */
package com.meltezo.base.sdk.log;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class DLog {

    private static final String TAG = "DLog";
    /**
     * volatile so a mode change made on one thread is seen by isDebug() callers on other threads.
     */
    private static volatile boolean isDebug;

    static {
        // Shows thread info and three stack lines per message, with one extra stack frame offset
        // so this wrapper's frame is skipped.
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .tag(TAG)
                .methodCount(3)
                .methodOffset(1)
                .build();

        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        isDebug = true;
    }

    private DLog() {

    }

    public static void changeDebugMode(boolean isDebug) {
        if (isDebug) {
            // Returns early so a repeat call does not register a second adapter, which would print
            // every message twice.
            if (DLog.isDebug) {
                return;
            }
            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(true)
                    .tag(TAG)
                    .methodCount(3)
                    .methodOffset(1)
                    .build();
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
            DLog.isDebug = true;
        } else {
            // Clears every adapter registered on Logger, including any added outside this class.
            Logger.clearLogAdapters();
            DLog.isDebug = false;
        }
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void d(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void d(Object object) {
        Logger.d(object);
    }

    public static void e(String message, Object... args) {
        // Passes a null throwable so only the message is printed.
        Logger.e(null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        Logger.e(throwable, message, args);
    }

    public static void i(String message, Object... args) {
        Logger.i(message, args);
    }

    public static void v(String message, Object... args) {
        Logger.v(message, args);
    }

    public static void w(String message, Object... args) {
        Logger.w(message, args);
    }

    public static void wtf(String message, Object... args) {
        Logger.wtf(message, args);
    }

    public static void json(String json) {
        Logger.json(json);
    }

    public static void xml(String xml) {
        Logger.xml(xml);
    }

}
