package com.elravo.sdk.business.monitor;

import java.lang.reflect.Field;

/** Field lookup by name (see FieldHelper). */
public final class ReflectHelper {
    private ReflectHelper() {
    }

    public static Field findField(Class<?> clazz, String name) {
        return FieldHelper.findField(clazz, name);
    }
}
