package com.elravo.adn.huichuan.net;

import android.content.Context;

/** Last ad response per slot, kept in the app's preferences for offline reads. */
public final class ResponseCache {
    private static final String PREFS = "noah_hc_response_cache";

    private ResponseCache() {}

    public static void save(Context context, String key, String json) {
        if (context != null) context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, json).apply();
    }

    public static String load(Context context, String key) {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}
