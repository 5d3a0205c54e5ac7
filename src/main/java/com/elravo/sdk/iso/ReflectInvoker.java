package com.elravo.sdk.iso;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Calls members by class name, member name and JVM descriptor ("" = look up by name and argument count). */
public final class ReflectInvoker {

    private ReflectInvoker() {}

    public static Object invoke(Object target, Object[] args, String cls, String name, String desc) {
        return call(target, args, cls, name, desc);
    }
    public static Object invokeMethod(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeVoid(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeVirtual(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeVoidMethod(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeInterface(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeInterfaceVoid(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeInterfaceMethod(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeVirtualVoid(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeObject(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeOn(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeReturning(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeWithResult(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeMethodVoid(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeMethodWithArgs(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeInstance(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeForObject(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeForBoolean(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeBoolean(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeString(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeVoidOn(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object invokeWithArgs(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object callInstance(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object callInterface(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object callInterfaceMethod(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object callMethod(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object callVoid(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }
    public static Object callVoidMethod(Object target, Object[] args, String cls, String name, String desc) { return call(target, args, cls, name, desc); }

    public static Object invokeStatic(Object[] args, String cls, String name, String desc) { return call(null, args, cls, name, desc); }
    public static Object invokeStaticMethod(Object[] args, String cls, String name, String desc) { return call(null, args, cls, name, desc); }
    public static Object invokeStaticVoid(Object[] args, String cls, String name, String desc) { return call(null, args, cls, name, desc); }
    public static Object callStatic(Object[] args, String cls, String name, String desc) { return call(null, args, cls, name, desc); }

    public static Object getField(Object target, String cls, String name, String desc) { return read(target, cls, name); }
    public static Object getFieldValue(Object target, String cls, String name, String desc) { return read(target, cls, name); }
    public static Object fetchField(Object target, String cls, String name, String desc) { return read(target, cls, name); }
    public static Object readField(Object target, String cls, String name, String desc) { return read(target, cls, name); }
    public static Object invoke(Object target, String cls, String name, String desc) { return read(target, cls, name); }
    public static Object invokeMethod(Object target, String cls, String name, String desc) { return read(target, cls, name); }

    public static Object getStaticField(String cls, String name, String desc) { return read(null, cls, name); }
    public static Object getStaticFieldValue(String cls, String name, String desc) { return read(null, cls, name); }

    public static void setField(Object target, Object value, String cls, String name) { write(target, value, cls, name); }
    public static void setStaticField(Object value, String cls, String name) { write(null, value, cls, name); }

    public static Object newInstance(Object[] args, String cls, String desc) {
        Class<?> c = classOf(null, cls);
        Object[] a = args == null ? new Object[0] : args;
        try {
            Constructor<?> ctor = null;
            Class<?>[] types = paramTypes(desc, c.getClassLoader());
            if (types != null) {
                try { ctor = c.getDeclaredConstructor(types); } catch (NoSuchMethodException ignored) { }
            }
            if (ctor == null) {
                for (Constructor<?> k : c.getDeclaredConstructors()) {
                    if (fits(k.getParameterTypes(), a)) { ctor = k; break; }
                }
            }
            if (ctor == null) throw new IllegalArgumentException("no constructor " + cls + desc);
            ctor.setAccessible(true);
            return ctor.newInstance(a);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(Object target, Object[] args, String cls, String name, String desc) {
        Class<?> c = classOf(target, cls);
        Object[] a = args == null ? new Object[0] : args;
        Method m = findMethod(c, name, desc, a);
        if (m == null && target != null && c != target.getClass()) m = findMethod(target.getClass(), name, desc, a);
        if (m == null) throw new IllegalArgumentException("no method " + c.getName() + "." + name + desc);
        try {
            return open(m).invoke(target, a);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The method itself made accessible, or the same method of a public supertype when it can't be (JDK internals). */
    private static Method open(Method m) {
        if (!Modifier.isPublic(m.getDeclaringClass().getModifiers()) && Modifier.isPublic(m.getModifiers())) {
            List<Class<?>> types = new ArrayList<>();
            for (Class<?> k = m.getDeclaringClass(); k != null; k = k.getSuperclass()) {
                types.add(k.getSuperclass());
                types.addAll(Arrays.asList(k.getInterfaces()));
            }
            for (Class<?> k : types) {
                if (k == null || !Modifier.isPublic(k.getModifiers())) continue;
                try { return k.getMethod(m.getName(), m.getParameterTypes()); } catch (NoSuchMethodException ignored) { }
            }
        }
        try {
            m.setAccessible(true);
        } catch (RuntimeException ignored) {
            // module-protected: left as it is
        }
        return m;
    }

    private static Object read(Object target, String cls, String name) {
        if (name == null || name.isEmpty()) return null;
        try {
            return findField(classOf(target, cls), target, name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Object target, Object value, String cls, String name) {
        try {
            findField(classOf(target, cls), target, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> classOf(Object target, String cls) {
        if (cls != null && !cls.isEmpty()) {
            try {
                ClassLoader cl = target != null ? target.getClass().getClassLoader() : ReflectInvoker.class.getClassLoader();
                return Class.forName(cls, true, cl != null ? cl : ReflectInvoker.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                if (target == null) throw new IllegalArgumentException("class not found: " + cls, e);
            }
        }
        if (target == null) throw new NullPointerException("no target and no class for call");
        return target.getClass();
    }

    private static Field findField(Class<?> c, Object target, String name) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) { }
        }
        try {
            return c.getField(name);
        } catch (NoSuchFieldException e) {
            if (target != null && c != target.getClass()) return findField(target.getClass(), null, name);
            throw new IllegalArgumentException("no field " + c.getName() + "." + name, e);
        }
    }

    private static Method findMethod(Class<?> c, String name, String desc, Object[] a) {
        Class<?>[] types = paramTypes(desc, c.getClassLoader());
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> k = c; k != null; k = k.getSuperclass()) chain.add(k);
        if (types != null) {
            try { return c.getMethod(name, types); } catch (NoSuchMethodException ignored) { }
            for (Class<?> k : chain) {
                try { return k.getDeclaredMethod(name, types); } catch (NoSuchMethodException ignored) { }
            }
        }
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && fits(m.getParameterTypes(), a)) return m;
        }
        for (Class<?> k : chain) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), a)) return m;
            }
        }
        return null;
    }

    private static boolean fits(Class<?>[] types, Object[] a) {
        if (types.length != a.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (a[i] == null) {
                if (types[i].isPrimitive()) return false;
            } else if (!box(types[i]).isInstance(a[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == boolean.class) return Boolean.class;
        if (t == long.class) return Long.class;
        if (t == double.class) return Double.class;
        if (t == float.class) return Float.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        if (t == char.class) return Character.class;
        return Void.class;
    }

    /** Parameter types of a descriptor such as "(Ljava/lang/String;I)V"; null when empty or a type can't be loaded. */
    private static Class<?>[] paramTypes(String desc, ClassLoader cl) {
        if (desc == null || !desc.startsWith("(")) return null;
        List<Class<?>> out = new ArrayList<>();
        int i = 1;
        try {
            while (desc.charAt(i) != ')') {
                int start = i;
                while (desc.charAt(i) == '[') i++;
                if (desc.charAt(i) == 'L') i = desc.indexOf(';', i);
                i++;
                out.add(typeOf(desc.substring(start, i), cl));
            }
        } catch (ClassNotFoundException | RuntimeException e) {
            return null;
        }
        return out.toArray(new Class<?>[0]);
    }

    private static Class<?> typeOf(String d, ClassLoader cl) throws ClassNotFoundException {
        switch (d.charAt(0)) {
            case 'I': return int.class;
            case 'Z': return boolean.class;
            case 'J': return long.class;
            case 'D': return double.class;
            case 'F': return float.class;
            case 'S': return short.class;
            case 'B': return byte.class;
            case 'C': return char.class;
            case 'L': return Class.forName(d.substring(1, d.length() - 1).replace('/', '.'), false,
                    cl != null ? cl : ReflectInvoker.class.getClassLoader());
            default: return Class.forName(d.replace('/', '.'), false, cl != null ? cl : ReflectInvoker.class.getClassLoader());
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException) throw (RuntimeException) t;
        if (t instanceof Error) throw (Error) t;
        throw new IllegalStateException(t);
    }

}
