package com.elravo.sdk.util;

import android.util.Log;

/** Reports a broken expectation of the SDK's own code. */
public final class ErrorReporter {
    private ErrorReporter() {}

    public static void fail(String message) {
        Log.e("Noah-ErrorReporter", message, new IllegalStateException(message));
    }
}
