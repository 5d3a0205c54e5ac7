/*
 * Holds the Application in a static field for code that has no context of its own; the first init
 * call wins and later calls are ignored.
 */
package com.meltezo.base.sdk.util;

import android.app.Application;

public class ContextUtils {
    private static Application sApp;

    public static void init(final Application app) {
        if (sApp != null) {
            return;
        }
        sApp = app;
    }

    public static Application getContext() {
        return sApp;
    }

    /**
     * Requires init first, because sApp is dereferenced without a null check.
     */
    public static String getString(final int resId) {
        return sApp.getString(resId);
    }

    public static String getString(final int resId,
                                   final Object... values) {
        return sApp.getString(resId, values);
    }
}
