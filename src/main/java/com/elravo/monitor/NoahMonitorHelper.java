package com.elravo.monitor;

import android.content.Context;

/** Method hooks need the ART runtime; elsewhere (a JVM host) they are off. */
public final class NoahMonitorHelper {

    private NoahMonitorHelper() {}

    public static boolean isNoahHookEnable(Context context) {
        return context != null && "Dalvik".equals(System.getProperty("java.vm.name"));
    }
}
