package com.elravo.sdk.util;

public final class NetworkUtils {
    private NetworkUtils() {}

    public static boolean isWifiConnected() {
        return NetworkUtil.isWifi();
    }
}
