package com.ixtavio.cmn.device.id;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

// Reads the device's ids: the Android id, an app-scoped id derived from it, and the limit-ad-tracking flag.
final class DeviceIdProvider {
    private DeviceIdProvider() {
    }

    static String fetchId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String fetchSecondaryId(Context context) {
        String id = fetchId(context);
        if (id == null || id.isEmpty()) return "";
        return UUID.nameUUIDFromBytes((context.getPackageName() + ":" + id).getBytes(StandardCharsets.UTF_8)).toString();
    }

    static boolean fetchFlag(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 1;
    }
}
