// Stand-in for the Tanx SDK's small helpers: time formatting.
package com.alimm.tanx.core.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {
    public static String formatTimeInMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(millis);
    }
}
