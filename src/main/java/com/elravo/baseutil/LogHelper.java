package com.elravo.baseutil;

public class LogHelper {
    public static void log(String tag, String[] msgs) {
        // Passes false and null ahead of the tag and messages.
        NoahLog.print(false, tag, null, msgs);
    }
}
