package com.elravo.logger.util;

import android.util.Log;

/** Prints messages longer than one logcat line in chunks. */
public final class LongLog {

    private static final int CHUNK = 3000;

    private LongLog() {}

    public static int println(int priority, String tag, String msg) {
        String m = msg == null ? "null" : msg;
        int written = 0;
        for (int i = 0; i < m.length() || i == 0; i += CHUNK) {
            written += Log.println(priority, tag, m.substring(i, Math.min(m.length(), i + CHUNK)));
        }
        return written;
    }
}
