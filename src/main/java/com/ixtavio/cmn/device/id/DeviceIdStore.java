package com.ixtavio.cmn.device.id;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps the device ids and the flag in the app's preferences.
final class DeviceIdStore {
    private static final String FILE = "com.ixtavio.cmn.device.id";

    private DeviceIdStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    static void saveId(Context context, String id) {
        prefs(context).edit().putString("id", id).apply();
    }

    static void saveSecondaryId(Context context, String id) {
        prefs(context).edit().putString("secondary_id", id).apply();
    }

    static String loadId(Context context) {
        return prefs(context).getString("id", "");
    }

    static String loadSecondaryId(Context context) {
        return prefs(context).getString("secondary_id", "");
    }

    static boolean loadFlag(Context context) {
        return prefs(context).getBoolean("flag", false);
    }

    static void saveFlag(Context context, boolean flag) {
        prefs(context).edit().putBoolean("flag", flag).apply();
    }
}
