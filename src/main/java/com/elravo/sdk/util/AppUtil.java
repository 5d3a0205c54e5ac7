package com.elravo.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class AppUtil {
    private AppUtil() {}

    public static boolean isDebugApp(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
