package com.elravo.sdk.business.monitor;

import java.lang.reflect.Field;

/** Field lookup for the event interceptors (see FieldHelper). */
public final class ReflectFieldHelper {
    private ReflectFieldHelper() {
    }

    public static Field findField(Class<?> clazz, String name) {
        return FieldHelper.findField(clazz, name);
    }

    public static Field[] getAllFields(Class<?> clazz) {
        return FieldHelper.getAllFields(clazz);
    }
}
