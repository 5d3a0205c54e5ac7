package com.elravo.baseutil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection helpers; null when the member can't be reached. */
public class ReflectUtil {
    public static Object getStaticField(Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Throwable t) {
            return null;
        }
    }

    public static Object invokeStatic(Class<?> cls, String name, Class<?>[] types, Object[] args) {
        try {
            Method m = cls.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (Throwable t) {
            return null;
        }
    }
}
