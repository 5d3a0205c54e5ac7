package com.elravo.adn.base.utils;

import android.content.Context;

public class PackageUtils {
    public static boolean isAppInstalled(String packageName, Context context) {
        if (packageName == null || packageName.isEmpty() || context == null) return false;
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        return isAppInstalled(packageName, context);
    }
}
