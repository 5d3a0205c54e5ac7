package com.elravo.external.utdid.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/** The device's UTDID: a 24-character id made once and kept in the app's preferences. */
public class UTDevice {
    public static synchronized String getUtdid(Context context) {
        if (context == null) return "";
        SharedPreferences sp = context.getSharedPreferences("noah_utdid", Context.MODE_PRIVATE);
        String id = sp.getString("utdid", null);
        if (id == null || id.length() != 24) {
            byte[] random = new byte[10];
            new SecureRandom().nextBytes(random);
            byte[] raw = ByteBuffer.allocate(18).putInt((int) (System.currentTimeMillis() / 1000)).put(random).putInt(random.hashCode()).array();
            id = Base64.encodeToString(raw, Base64.NO_WRAP);
            sp.edit().putString("utdid", id).apply();
        }
        return id;
    }
}
