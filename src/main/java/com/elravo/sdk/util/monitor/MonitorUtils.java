package com.elravo.sdk.util.monitor;

/** Holds the verify callback of the scheme/mini-program call in progress, with its extra data. */
public final class MonitorUtils {
    private static Object pendingCallback;
    private static Object pendingExtra;

    private MonitorUtils() {}

    public static synchronized void registerCallback(Object callback, Object extra) {
        pendingCallback = callback;
        pendingExtra = extra;
    }
}
