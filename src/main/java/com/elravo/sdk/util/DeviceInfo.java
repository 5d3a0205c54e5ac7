package com.elravo.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.elravo.api.NoahSdk;
import com.elravo.sdk.business.engine.AdContextBase;

/** Device and app facts for the common request params; "" where the device won't tell. */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class DeviceInfo {
    private DeviceInfo() {}

    public static String getShellVersionName() {
        return NoahSdk.getSdkVersionName();
    }

    public static String getShellVersionCode() {
        return "129";
    }

    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIsp(Context context) {
        try {
            return nz(tm(context).getNetworkOperatorName());
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getMccMnc(Context context) {
        try {
            return nz(tm(context).getSimOperator());
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            return nz(tm(context).getImei());
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return nz(wm.getConnectionInfo().getMacAddress());
        } catch (Throwable t) {
            return "";
        }
    }

    /** Google advertising id: not available without Play services. */
    public static String getGaid(Context context) {
        return "";
    }

    public static String getAndroidId() {
        try {
            return nz(Settings.Secure.getString(AdContextBase.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return AppInfoUtils.getVersionCode(context);
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getResolution(Context context) {
        return getDeviceWidth(context) + "*" + getDeviceHeight(context);
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
