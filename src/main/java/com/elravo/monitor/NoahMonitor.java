package com.elravo.monitor;

import com.elravo.logger.util.RunLog;

import java.lang.reflect.Method;

/** Method-hook front end: checks a monitor's target method and its @NoahLocateMethod methods, then hands them to the hook engine. */
public final class NoahMonitor {

    private static final String TAG = "NoahMonitor";

    private NoahMonitor() {}

    /** @return true when the target is hooked; this runtime has no hook engine, so a resolvable monitor is reported and refused. */
    public static boolean hook(AbstractMonitor monitor) {
        String target = monitor.targetClassName() + "." + monitor.targetMethodName() + monitor.targetMethodSig();
        try {
            Class<?> clazz = Class.forName(monitor.targetClassName(), false, monitor.targetClassLoader());
            Method method = null;
            for (Method m : clazz.getDeclaredMethods()) {
                if (m.getName().equals(monitor.targetMethodName()) && descriptor(m).equals(monitor.targetMethodSig())) method = m;
            }
            Method replacement = null;
            Method backup = null;
            for (Method m : monitor.getClass().getDeclaredMethods()) {
                NoahLocateMethod locate = m.getAnnotation(NoahLocateMethod.class);
                if (locate != null && locate.type() == 0) replacement = m;
                if (locate != null && locate.type() == 1) backup = m;
            }
            if (method == null || replacement == null || backup == null) {
                RunLog.w(TAG, "hook %s: target method or locate methods not found", target);
                return false;
            }
            RunLog.w(TAG, "hook %s: no hook engine on this runtime", target);
        } catch (ClassNotFoundException | LinkageError e) {
            RunLog.w(TAG, "hook %s: target class not loadable: %s", target, e);
        }
        return false;
    }

    static String descriptor(Method m) {
        StringBuilder sb = new StringBuilder("(");
        for (Class<?> p : m.getParameterTypes()) sb.append(typeDescriptor(p));
        return sb.append(')').append(typeDescriptor(m.getReturnType())).toString();
    }

    private static String typeDescriptor(Class<?> c) {
        if (c.isArray()) return c.getName().replace('.', '/');
        if (!c.isPrimitive()) return "L" + c.getName().replace('.', '/') + ";";
        if (c == void.class) return "V";
        if (c == boolean.class) return "Z";
        if (c == long.class) return "J";
        if (c == int.class) return "I";
        if (c == double.class) return "D";
        if (c == float.class) return "F";
        if (c == short.class) return "S";
        if (c == byte.class) return "B";
        return "C";
    }

    /** A hook request: which method of which class (in which class loader) to replace. */
    public abstract static class AbstractMonitor {

        public abstract ClassLoader targetClassLoader();

        public abstract String targetClassName();

        public abstract String targetMethodName();

        public abstract String targetMethodSig();

        /** Restores the original method (nothing to restore when the hook was refused). */
        public void unhook() {
            RunLog.i(TAG, "unhook %s.%s", targetClassName(), targetMethodName());
        }
    }
}
