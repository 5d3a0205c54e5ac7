package com.elravo.sdk.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Reflection calls by name: methods found by name and argument count when no parameter types are given. */
public final class MethodInvoker {

    private MethodInvoker() {}

    public static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object getFieldValue(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    public static Object newInstance(Class<?> cls, Class<?>[] types, Object[] args) {
        try {
            Constructor<?> c = cls.getDeclaredConstructor(types);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object invoke(Object target, String name, Object... args) {
        return target == null ? null : call(target.getClass(), target, name, null, args);
    }

    public static Object invoke(String cls, String name, Class<?>[] types, Object... args) {
        return call(forName(cls), null, name, types, args);
    }

    public static Object invoke(Object target, Class<?> cls, String name, Class<?>[] types, Object... args) {
        return call(cls, target, name, types, args);
    }

    public static Object invokeStatic(Class<?> cls, String name, Object... args) {
        return call(cls, null, name, null, args);
    }

    public static Object invokeStatic(String cls, String name, Object... args) {
        return call(forName(cls), null, name, null, args);
    }

    public static Object invokeStatic(String cls, String name, Class<?>[] types, Object[] args) {
        return call(forName(cls), null, name, types, args);
    }

    public static Object invokeStaticMethod(String cls, String name) {
        return call(forName(cls), null, name, null, new Object[0]);
    }

    public static Object invokeStaticMethod(String cls, String name, Class<?>[] types, Object[] args) {
        return call(forName(cls), null, name, types, args);
    }

    public static Object invokeStaticByName(String cls, String name, Object... args) {
        return call(forName(cls), null, name, null, args);
    }

    public static Object callStatic(String cls, String name, Object... args) {
        return call(forName(cls), null, name, null, args);
    }

    /** Like callStatic, but null when the class or method is absent or the call fails. */
    public static Object callStaticByName(String cls, String name, Object... args) {
        try {
            return call(forName(cls), null, name, null, args);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object call(Class<?> cls, Object target, String name, Class<?>[] types, Object[] args) {
        if (args == null) args = new Object[0];
        Method m = find(cls, name, types, args);
        if (m == null) throw new IllegalStateException(new NoSuchMethodException(cls.getName() + "." + name));
        try {
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method find(Class<?> cls, String name, Class<?>[] types, Object[] args) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            if (types != null) {
                try {
                    return c.getDeclaredMethod(name, types);
                } catch (NoSuchMethodException ignored) {
                    continue;
                }
            }
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) return m;
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] params, Object[] args) {
        if (params.length != args.length) return false;
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i];
            if (args[i] == null) {
                if (p.isPrimitive()) return false;
            } else if (p.isPrimitive()) {
                if (!p.getName().equals(primitiveOf(args[i].getClass()))) return false;
            } else if (!p.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static String primitiveOf(Class<?> boxed) {
        try {
            return ((Class<?>) boxed.getField("TYPE").get(null)).getName();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
