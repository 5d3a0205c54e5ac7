package com.elravo.adn.huichuan.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.elravo.adn.huichuan.api.HcSdkConfig;

/** Device and app facts sent with Huichuan ad requests. */
public class DeviceInfoUtils {

    public static String getPackageName() {
        Context c = HcSdkConfig.getAppContext();
        return c == null ? "" : c.getPackageName();
    }

    public static String getDeviceName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getOperatorName() {
        try {
            Context c = HcSdkConfig.getAppContext();
            TelephonyManager tm = c == null ? null : (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
        } catch (Throwable t) {
            return "";
        }
    }
}
