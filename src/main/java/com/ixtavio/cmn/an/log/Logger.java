package com.ixtavio.cmn.an.log;

import android.util.Log;

// Debug lines made of several values joined by spaces.
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(p);
        }
        Log.d(tag, sb.toString());
    }
}
