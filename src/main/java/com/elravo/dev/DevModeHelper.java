package com.elravo.dev;

import com.elravo.sdk.iso.ReflectInvoker;

/** Dev mode is on when the attached SDK debugger says debugging is enabled. */
public final class DevModeHelper {

    private DevModeHelper() {}

    public static boolean isDevModeEnabled() {
        Object debugger = ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance",
                "()Lcom/elravo/api/delegate/ISdkDebugDelegator;");
        return debugger != null && Boolean.TRUE.equals(ReflectInvoker.invoke(debugger, new Object[0],
                "com.elravo.api.delegate.ISdkDebugDelegator", "isDebugEnable", "()Z"));
    }
}
