package com.elravo.sdk.business.engine;

import com.elravo.api.GlobalConfig;

/** Static access to the SDK's global config. */
public final class SdkEngine {
    private SdkEngine() {
    }

    public static GlobalConfig getGlobalConfig() {
        return AdContextBase.getGlobalConfig();
    }
}
