package com.ixtavio.cmn.an.log;

import android.util.Log;

// Log lines of the common library, through android.util.Log.
public final class LogTool {
    private LogTool() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
