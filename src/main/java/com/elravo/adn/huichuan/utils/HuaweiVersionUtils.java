/*
 * Reports the installed version code of two fixed packages as a string, or null when it can't be
 * read. Both public methods pass a package name to getVersionCode, which asks getPackageInfo for
 * the PackageManager record and turns its versionCode into a string. Every failure along the way
 * is logged and becomes null rather than being thrown.
 */
package com.elravo.adn.huichuan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

public class HuaweiVersionUtils {



    public static String getHuaweiAppMarketVersion(Context context) {
        return getVersionCode(context, "com.huawei.appmarket");
    }



    public static String getHuaweiIdVersion(Context context) {
        return getVersionCode(context, "com.huawei.hwid");
    }


    private static String getVersionCode(Context context, String pkgName) {
        String versionCode = null;
        try {
            PackageInfo info = getPackageInfo(context, pkgName);
            // A null info covers a missing package, an empty name, a null context and a null
            // manager alike, so the result then stays null.
            if (info != null) {
                versionCode = String.valueOf(info.versionCode);
            }
        } catch (AndroidRuntimeException e) {
            Log.w("HWUtil", "getVersionCode fail");
        } catch (Exception e) {
            Log.w("HWUtil", "getVersionCode fail");
        }
        return versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        } else {
            if (context != null) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        // GET_META_DATA is requested, but the only caller reads just versionCode.
                        // NameNotFoundException is the usual outcome when the package isn't
                        // installed, and it is logged, not rethrown.
                        packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w("HWUtil", "getPackageInfo NameNotFoundException");
                } catch (Exception e) {
                    Log.w("HWUtil", "getPackageInfo Exception");
                }
            }
            return packageInfo;
        }
    }
}
