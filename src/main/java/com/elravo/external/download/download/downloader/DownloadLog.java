/*
 * Routes downloader log calls through a replaceable DownloadLogImp held in a static field,
 * defaulting to one that writes to Android's Log. Each static method forwards tag, message and
 * arguments to the current implementation and does nothing when it is null. The default runs
 * String.format only when arguments are given, so an argument-free message is logged verbatim. The
 * deprecated overloads supply the fixed TAG and, for the task-id variants, prefix the message with
 * the id in brackets.
 */
package com.elravo.external.download.download.downloader;

import android.util.Log;

public class DownloadLog {
    public static final String TAG = "UcDownloader";

    public static final boolean ENABLE = false;

    public interface DownloadLogImp {
        void v(String tag, String msgFormat, Object... args);

        void e(String tag, String msgFormat, Object... args);

        void w(String tag, String msgFormat, Object... args);

        void i(String tag, String msgFormat, Object... args);

        void d(String tag, String msgFormat, Object... args);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... args);
    }

    /**
     * Default implementation: v(tag, "got %d", 5) logs "got 5", while v(tag, "100%") with no
     * arguments is logged as is, so the bare percent sign never reaches String.format.
     */
    private static DownloadLogImp debugLog = new DownloadLogImp() {
        public void v(String tag, String msgFormat, Object... args) {
            String msg = args == null || args.length == 0 ? msgFormat : String.format(msgFormat, args);
            Log.v(tag, msg);
        }

        public void i(String tag, String msgFormat, Object... args) {
            String msg = args == null || args.length == 0 ? msgFormat : String.format(msgFormat, args);
            Log.i(tag, msg);
        }

        public void d(String tag, String msgFormat, Object... args) {
            String msg = args == null || args.length == 0 ? msgFormat : String.format(msgFormat, args);
            Log.d(tag, msg);
        }

        public void w(String tag, String msgFormat, Object... args) {
            String msg = args == null || args.length == 0 ? msgFormat : String.format(msgFormat, args);
            Log.w(tag, msg);
        }

        public void e(String tag, String msgFormat, Object... args) {
            String msg = args == null || args.length == 0 ? msgFormat : String.format(msgFormat, args);
            Log.e(tag, msg);
        }

        @Override
        public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
            String msg = args == null || args.length == 0 ? format : String.format(format, args);
            // A null message becomes empty, and the stack trace text follows after two spaces, all
            // in one error entry.
            Log.e(tag, ((msg == null ? "" : msg) + "  " + Log.getStackTraceString(tr)));
        }
    };

    /**
     * Starts as the Android-backed default and changes only through setDownloadLogImp.
     */
    private static DownloadLogImp downloadLogImp = debugLog;

    private DownloadLog() {
    }

    public static void assertTrue(boolean expression) {
    }

    /**
     * Passing null turns every logging method into a no-op, since each one checks for null before
     * forwarding.
     */
    public static void setDownloadLogImp(DownloadLogImp imp) {
        downloadLogImp = imp;
    }

    public static DownloadLogImp getImpl() {
        return downloadLogImp;
    }

    public static void v(String mCat, String mMsg, Object... format) {
        if (downloadLogImp != null) {
            downloadLogImp.v(mCat, mMsg, format);
        }
    }

    public static void e(String mCat, String mMsg, Object... format) {
        if (downloadLogImp != null) {
            downloadLogImp.e(mCat, mMsg, format);
        }
    }

    public static void w(String mCat, String mMsg, Object... format) {
        if (downloadLogImp != null) {
            downloadLogImp.w(mCat, mMsg, format);
        }
    }

    public static void i(String mCat, String mMsg, Object... format) {
        if (downloadLogImp != null) {
            downloadLogImp.i(mCat, mMsg, format);
        }
    }

    public static void d(String mCat, String mMsg, Object... format) {
        if (downloadLogImp != null) {
            downloadLogImp.d(mCat, mMsg, format);
        }
    }

    public static void printErrStackTrace(String mCat, Throwable tr, String format, Object... args) {
        if (downloadLogImp != null) {
            downloadLogImp.printErrStackTrace(mCat, tr, format, args);
        }
    }


    @Deprecated
    public static void d(int taskId, String msg) {
        d(TAG, "[" + taskId + "] " + msg);
    }

    @Deprecated
    public static void e(int taskId, String msg) {
        e(TAG, "[" + taskId + "] " + msg);
    }

    @Deprecated
    public static void d(String msg) {
        d(TAG, msg);
    }

    @Deprecated
    public static void i(String msg) {
        i(TAG, msg);

    }

    @Deprecated
    public static void w(String msg) {
        w(TAG, msg);
    }

    @Deprecated
    public static void e(String msg) {
        e(TAG, msg);
    }
}
