/*
 * Wraps one process-wide SharedPreferences file: init opens it, and typed getters read values with
 * an optional default taken from a varargs argument. The Rememberable helpers store whole objects
 * as Gson JSON strings under each object's own key. init must run before the other calls, because
 * every method reads the shared static preferences field.
 */
package com.meltezo.adbase.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltezo.base.sdk.util.GsonUtils;

import java.util.HashSet;
import java.util.Set;

public class Pref {
    private static SharedPreferences preferences;

    private Pref() {}

    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Only the first varargs element is used as the default, so a missing key with no default
     * yields null; null is also returned while init has not run.
     */
    public static String get(String key, String... defaultValue) {
        if (preferences == null) return null;
        return preferences.getString(key, defaultValue.length > 0 ? defaultValue[0] : null);
    }

    public static boolean getBoolean(String key, boolean... defaultValue) {
        return preferences.getBoolean(key, defaultValue.length > 0 && defaultValue[0]);
    }

    public static int getInt(String key, int... defaultValue) {
        return preferences.getInt(key, defaultValue.length > 0 ? defaultValue[0] : 0);
    }

    public static long getLong(String key, long... defaultValue) {
        return preferences.getLong(key, defaultValue.length > 0 ? defaultValue[0] : 0);
    }

    public static float getFloat(String key, float... defaultValue) {
        return preferences.getFloat(key, defaultValue.length > 0 ? defaultValue[0] : 0);
    }

    /**
     * Doubles are stored as strings and parsed back, so with no stored value and no default the
     * string "0" is parsed to 0.0.
     */
    public static double getDouble(String key, double... defaultValue) {
        return Double.valueOf(preferences.getString(key, defaultValue.length > 0 ? String.valueOf(defaultValue[0]) : "0"));
    }

    public static Set<String> getStrings(String key) {
        Set<String> set = new HashSet<>();
        // The stored set is copied into a new HashSet so callers can change the result without
        // touching the set SharedPreferences holds.
        set.addAll(preferences.getStringSet(key, new HashSet<String>()));
        return set;
    }

    public static SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public interface Rememberable {
        String rememberKey();
        Rememberable remember();
        Rememberable forget();
    }

    public static <M extends Rememberable>  M remember(M mVo) {
        if (mVo == null) return null;
        edit().putString(mVo.rememberKey(), GsonUtils.gson().toJson(mVo)).apply();
        return mVo;
    }

    public static <M extends Rememberable> M remembered(String key, Class<M> clazz) {
        if (clazz == null || key == null) return null;
        try {
            // A missing key gives null from get, which Gson turns into a null result; malformed
            // JSON throws, is caught, and also returns null.
            return GsonUtils.gson().fromJson(get(key), clazz);
        } catch (Exception ignore) {
        }
        return null;
    }

    public static <M extends Rememberable> M remembered(Class<M> clazz) {
        if (clazz == null) return null;
        // Uses the class name as the key, so this overload only finds objects whose rememberKey
        // returns that same name.
        return remembered(clazz.getName(), clazz);
    }

    public static <M extends Rememberable> M remembered(M mVo) {
        if (mVo == null) return null;
        return remembered(mVo.rememberKey(), (Class<M>) mVo.getClass());
    }

    public static void forget(String key) {
        if (key == null) return;
        edit().remove(key).apply();
    }

    public static <M extends Rememberable> M forget(M mVo){
        if (mVo != null) {
            forget(mVo.rememberKey());
        }
        return mVo;
    }
}
