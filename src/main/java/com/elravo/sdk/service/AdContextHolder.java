package com.elravo.sdk.service;

import com.elravo.sdk.business.engine.AdContextBase;

/** Access to the SDK's single ad context. */
public final class AdContextHolder {
    private AdContextHolder() {}

    public static AdContextBase getAdContext() {
        return SdkConfigContext.getAdContext();
    }
}
