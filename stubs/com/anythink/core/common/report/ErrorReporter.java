// Stand-in for Taku (AnyThink) ErrorReporter: logs SDK errors (no network).
package com.anythink.core.common.report;

import android.util.Log;

public class ErrorReporter {
    public static void reportError(String title, String detail, String appKey) {
        Log.e("anythink", title + ": " + detail + " (" + appKey + ")");
    }
}
