/*
 * Holds SDK-wide build, version and upgrade settings as static fields, and turns off the base
 * utility library's debug flag when the class loads. Only sdkInt is final; the others are plain
 * statics that any code can reassign at runtime.
 */
package com.elravo.sdk.business.config.local;

import android.os.Build;

import com.elravo.baseutil.BaseUtilConfig;

public final class SdkConstants {
    public static final int sdkInt = Build.VERSION.SDK_INT;
    public static String configVersion = "1.5.0";
    public static int sdkBuild = 424;
    public static int sdkBuildMin = 424;
    public static String shellVersion = "1.0.0";
    public static String coreSdkVersion = "3.5.2.0";
    public static boolean DEBUG = false;
    public static boolean forceUpgrade = false;
    public static int maxRetryCount = 2;
    public static boolean upgradeEnabled = true;
    public static boolean checkOnStart = true;
    public static boolean wifiOnlyUpgrade = false;
    public static boolean verifySignature = true;
    public static String upgradeUrl = "https://upgrade.sdkvendor.example/sdkserver/getupgradesdk";

    static {
        // Runs once, when SdkConstants is first initialized.
        BaseUtilConfig.DEBUG = false;
    }
}
