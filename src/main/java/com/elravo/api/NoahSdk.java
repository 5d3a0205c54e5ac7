package com.elravo.api;

import android.app.Application;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NoahSdk {

    // The shell hands calls on to the core (com.elravo.sdk) by class name; the core is loaded apart from the shell.
    private static final String CORE_CLASS = "com.elravo.sdk.remote.RemoteNoahSdk";
    private static NoahSdkConfig sSdkConfig;
    private static GlobalConfig sGlobalConfig;
    private static Class<?> sCore;

    public static void init(Application application, NoahSdkConfig sdkConfig, GlobalConfig globalConfig) {
        sSdkConfig = sdkConfig;
        sGlobalConfig = globalConfig;
        Class<?> core;
        try {
            core = Class.forName(CORE_CLASS);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("noah core not loadable: " + CORE_CLASS, e);
        }
        invoke(core, "init", application, sdkConfig, globalConfig);
        sCore = core;
    }

    public static String getSdkVersionName() {
        return "12.9.4001";
    }

    static Class<?> getCore() {
        return sCore;
    }

    static Object invoke(Object target, String name, Object... args) {
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            for (Method method : cls.getMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    return method.invoke(target instanceof Class ? null : target, args);
                }
            }
            throw new NoSuchMethodException(cls.getName() + "." + name);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
