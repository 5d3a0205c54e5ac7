// Stand-in for Taku (AnyThink) CommonUtils: resource lookup by name and stack trace text.
package com.anythink.core.common.utils;

import android.content.Context;

public class CommonUtils {
    public static int getResourceId(Context c, String name, String type) {
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public static String formatStackTrace(StackTraceElement[] trace) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement e : trace) sb.append(e).append('\n');
        return sb.toString();
    }
}
