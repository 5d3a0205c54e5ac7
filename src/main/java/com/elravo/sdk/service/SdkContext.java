package com.elravo.sdk.service;

import android.content.Context;

import com.elravo.sdk.business.engine.AdContextBase;

/** Access to the SDK's ad context and the application context. */
public final class SdkContext {
    private SdkContext() {}

    public static AdContextBase getAdContext() {
        return SdkConfigContext.getAdContext();
    }

    public static Context getApplicationContext() {
        return AdContextBase.getApplicationContext();
    }
}
