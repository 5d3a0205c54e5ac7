package com.elravo.baseutil;

public class NoahLogger {
    public static void log(String tag, String module, String msg) {
        NoahLog.print(false, tag, new String[]{module}, new String[]{msg});
    }

    public static void logArgs(String tag, String[] msgs) {
        NoahLog.print(false, tag, null, msgs);
    }
}
