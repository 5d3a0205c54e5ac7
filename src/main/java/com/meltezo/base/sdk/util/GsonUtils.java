/*
 * Provides one shared Gson instance and wrappers that convert between JSON and objects, lists
 * included. toModel and toJson print and swallow errors and return null, while parseArray lets
 * parse errors propagate to the caller.
 */
package com.meltezo.base.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class GsonUtils {

    /**
     * HTML characters such as < and & are written as-is, and fields that are final, static,
     * transient or volatile are neither written nor read.
     */
    private static final Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.STATIC, Modifier.TRANSIENT, Modifier.VOLATILE)
            .create();

    private GsonUtils() {

    }

    public static Gson gson() {
        return gson;
    }

    /**
     * Returns null on malformed JSON or a type mismatch, so callers must check for null.
     */
    public static <M> M toModel(String json, Class<M> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        try {
            return gson().toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJSONString(Object object) {
        return toJson(object);
    }

    /**
     * A null or empty string gives an immutable empty list without parsing; otherwise the element
     * type is built at runtime, for example List<User> for User.class.
     */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return Collections.emptyList();
        }

        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        return gson.fromJson(json, type);
    }
}
