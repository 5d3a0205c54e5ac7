package com.elravo.logger;

import android.util.Log;

/** Reports exceptions caught inside the SDK (here: to the log, tag "NHLogger"). */
public final class NHLogger {

    private NHLogger() {}

    public static void sendException(Throwable throwable) {
        Log.e("NHLogger", "exception: " + Log.getStackTraceString(throwable));
    }

    public static void sendException(String message) {
        Log.e("NHLogger", "exception: " + message);
    }
}
