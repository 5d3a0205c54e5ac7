// Stand-in for Taku (AnyThink) SharedPrefUtils: boolean flags in a named preferences file.
package com.anythink.core.common.utils;

import android.content.Context;

public class SharedPrefUtils {
    public static boolean isFlagUnset(Context c, String file, String key) {
        return !c.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setFlag(Context c, String file, String key) {
        c.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }
}
