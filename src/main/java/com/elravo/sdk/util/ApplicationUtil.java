package com.elravo.sdk.util;

import android.app.Application;

public final class ApplicationUtil {
    private ApplicationUtil() {}

    /** The running process's Application, from ActivityThread. */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
