package com.elravo.baseutil;

import java.util.TimeZone;

public class TimeUtils {
    /** Current zone offset as "GMT+08:00". */
    public static String getGmtTimezone() {
        int min = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = min < 0 ? '-' : '+';
        min = Math.abs(min);
        return String.format(java.util.Locale.US, "GMT%c%02d:%02d", sign, min / 60, min % 60);
    }
}
