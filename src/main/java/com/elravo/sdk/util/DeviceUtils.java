package com.elravo.sdk.util;

import android.content.Context;

public final class DeviceUtils {
    private DeviceUtils() {}

    public static String getIMEI(Context context) {
        return DeviceInfo.getIMEI(context);
    }

    public static String getMacAddress(Context context) {
        return DeviceInfo.getMac(context);
    }

    public static String getAndroidId() {
        return DeviceInfo.getAndroidId();
    }

    public static int getDeviceWidth(Context context) {
        return DeviceInfo.getDeviceWidth(context);
    }

    public static int getDeviceHeight(Context context) {
        return DeviceInfo.getDeviceHeight(context);
    }
}
