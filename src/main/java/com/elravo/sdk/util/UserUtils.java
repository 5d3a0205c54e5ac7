package com.elravo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.UUID;

public final class UserUtils {
    private UserUtils() {}

    /** The host app's user id, else an id made once and kept in the SDK's preferences. */
    public static String getUserId() {
        Object config = SdkConfigContext.getAdContext().getSdkConfig();
        Object id = config == null ? null
                : ReflectInvoker.invoke(config, new Object[0], "com.elravo.api.SdkConfig", "getUserId", "()Ljava/lang/String;");
        if (id != null && !((String) id).isEmpty()) return (String) id;
        SharedPreferences sp = AdContextBase.getApplicationContext().getSharedPreferences("noah_user", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
