package com.elravo.sdk.iso;

/** Short-named reflection entry points used by the fetch executors; same lookups as {@link ReflectInvoker}. */
public final class IsoReflect {

    private IsoReflect() {}

    public static Object getField(Object target, String cls, String name, String desc) { return ReflectInvoker.getField(target, cls, name, desc); }
    public static Object getStaticField(String cls, String name, String desc) { return ReflectInvoker.getStaticField(cls, name, desc); }
    public static void setField(Object target, Object value, String cls, String name) { ReflectInvoker.setField(target, value, cls, name); }
    public static Object invokeVoid(Object target, Object[] args, String cls, String name, String desc) { return ReflectInvoker.invoke(target, args, cls, name, desc); }
    public static Object invokeBoolean(Object target, Object[] args, String cls, String name, String desc) { return ReflectInvoker.invoke(target, args, cls, name, desc); }
    public static Object invokeInt(Object target, Object[] args, String cls, String name, String desc) { return ReflectInvoker.invoke(target, args, cls, name, desc); }
    public static Object newInstance(Object[] args, String cls, String desc) { return ReflectInvoker.newInstance(args, cls, desc); }
}
