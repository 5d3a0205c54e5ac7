package com.elravo.sdk.iso;

/** Reflection entry points used by the Meishu adapters; same lookups as {@link ReflectInvoker}. */
public final class ReflectionHelper {

    private ReflectionHelper() {}

    public static Object getFieldValue(Object target, String cls, String name, String desc) { return ReflectInvoker.getField(target, cls, name, desc); }
    public static Object invokeMethod(Object target, Object[] args, String cls, String name, String desc) { return ReflectInvoker.invoke(target, args, cls, name, desc); }
    public static Object newInstance(Object[] args, String cls, String desc) { return ReflectInvoker.newInstance(args, cls, desc); }
}
