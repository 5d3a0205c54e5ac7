package com.elravo.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import com.elravo.sdk.business.engine.AdContextBase;

public final class MemoryUtil {
    private MemoryUtil() {}

    /** Total RAM in bytes, 0 when unknown. */
    public static long getTotalMemory() {
        try {
            ActivityManager am = (ActivityManager) AdContextBase.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.totalMem;
        } catch (Throwable t) {
            return 0;
        }
    }
}
