package com.elravo.sp;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's named preference files (the core reaches them by name through ReflectInvoker). */
public class SharedPreferencesUtils {
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
