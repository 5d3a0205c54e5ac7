package com.elravo.baseutil;

import android.util.Log;

/** Noah SDK log: every part of a line joined by spaces, under the given tag. */
public class NoahLog {
    static void print(boolean debug, String tag, String[] head, String[] msgs) {
        if (debug && !BaseUtilConfig.DEBUG) return;
        StringBuilder sb = new StringBuilder();
        for (String[] arr : new String[][]{head, msgs}) {
            if (arr == null) continue;
            for (String s : arr) {
                if (s == null || s.isEmpty()) continue;
                if (sb.length() > 0) sb.append(' ');
                sb.append(s);
            }
        }
        String t = tag == null || tag.isEmpty() ? "Noah" : tag;
        if (debug) Log.d(t, sb.toString());
        else Log.i(t, sb.toString());
    }

    public static void log(String tag, String[] msgs) {
        print(false, tag, null, msgs);
    }

    public static void log(String tag, String module, String... msgs) {
        print(false, tag, new String[]{module}, msgs);
    }

    public static void log(String tag, String session, String slot, String module, String[] msgs) {
        print(false, tag, new String[]{session, slot, module}, msgs);
    }

    public static void d(String tag, String... msgs) {
        print(true, tag, null, msgs);
    }

    public static void debugLog(String tag, String module, String... msgs) {
        print(true, tag, new String[]{module}, msgs);
    }

    public static void logDebug(String tag, String module, String... msgs) {
        print(true, tag, new String[]{module}, msgs);
    }

    public static void infoLog(String tag, String session, String slot, String module, String... msgs) {
        print(false, tag, new String[]{session, slot, module}, msgs);
    }

    public static void logSession(String tag, String session, String slot, String module, String... msgs) {
        print(false, tag, new String[]{session, slot, module}, msgs);
    }

    public static void logLines(String tag, String... lines) {
        for (String line : lines) print(false, tag, null, new String[]{line});
    }

    public static void logModule(String module, String msg) {
        print(false, "Noah-Core", new String[]{module}, new String[]{msg});
    }

    public static void logSlot(String tag, String slot, String msg) {
        print(false, tag, new String[]{slot}, new String[]{msg});
    }

    public static void slotLog(String tag, String slot, String msg) {
        print(false, tag, new String[]{slot}, new String[]{msg});
    }

    public static void logWithCategory(String tag, String category, String msg) {
        print(false, tag, new String[]{category}, new String[]{msg});
    }
}
