package com.elravo.monitor;

import com.elravo.sdk.iso.ReflectInvoker;

/** Helpers of the ad-event and response interceptors: server switches and calls on obfuscated SDK objects. */
public final class NoahMonitorBizHelper {

    private NoahMonitorBizHelper() {}

    public static boolean isAdnEventsInterceptEnable() {
        return serverInt("adn_events_intercept_enable", 1) == 1;
    }

    public static boolean isAdnRespInterceptEnable() {
        return serverInt("adn_resp_intercept_enable", 1) == 1;
    }

    /** Calls the method of that name and argument count on target; null for a null target. */
    public static Object invoke(Object target, String method, Object... args) {
        return target == null ? null : ReflectInvoker.invoke(target, args, "", method, "");
    }

    private static int serverInt(String key, int defaultValue) {
        Object context = ReflectInvoker.invokeStatic(new Object[0], "com.elravo.sdk.service.SdkConfigContext", "getAdContext",
                "()Lcom/elravo/sdk/business/engine/AdContextBase;");
        Object config = context == null ? null : ReflectInvoker.invoke(context, new Object[0], "com.elravo.sdk.business.engine.AdContextBase",
                "getServerConfig", "()Lcom/elravo/sdk/business/config/server/ServerConfigStore;");
        return config == null ? defaultValue : (Integer) ReflectInvoker.invoke(config, new Object[]{key, defaultValue},
                "com.elravo.sdk.business.config.server.ServerConfigStore", "getIntWithDefault", "(Ljava/lang/String;I)I");
    }
}
