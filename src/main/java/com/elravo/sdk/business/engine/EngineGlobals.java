package com.elravo.sdk.business.engine;

import com.elravo.api.GlobalConfig;

/** Static access to the SDK's global config and app common params. */
public final class EngineGlobals {
    private EngineGlobals() {
    }

    public static GlobalConfig getGlobalConfig() {
        return AdContextBase.getGlobalConfig();
    }

    public static Object getAppCommonParam(String key) {
        return AdContextBase.getAppCommonParam(key);
    }
}
