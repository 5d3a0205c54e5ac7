/*
 * Bundles the inputs of one splash load, namely the ad slot, the ad response and the listener, and
 * copies the slot's source id when the object is built.
 */
package com.bytedance.sdk.openadsdk.core.component.splash.model;

import com.bytedance.sdk.openadsdk.core.model.AdResponse;

public class SplashLoadParams extends SplashBaseInfo {

    private com.bytedance.sdk.openadsdk.adapter.splash.load.SplashAdSlot materialRef;
    private AdResponse adResponse;
    private com.bytedance.sdk.openadsdk.core.component.splash.callback.SplashAdListener listener;
    private String sourceId;
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;

    public SplashLoadParams(com.bytedance.sdk.openadsdk.adapter.splash.load.SplashAdSlot materialRef,
                            AdResponse adResponse,
                            com.bytedance.sdk.openadsdk.core.component.splash.callback.SplashAdListener listener) {
        this.materialRef = materialRef;
        this.adResponse = adResponse;
        // A null slot leaves sourceId null. The id is read only once, so if the slot's id changes
        // later, getSourceId still returns the old value.
        if (this.materialRef != null) {
            this.sourceId = this.materialRef.getSourceId();
        }
        // Stored as given; nothing here checks the listener or the response for null.
        this.listener = listener;
    }

    public com.bytedance.sdk.openadsdk.adapter.splash.load.SplashAdSlot getMaterialRef() {
        return materialRef;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public String getSourceId() {
        return sourceId;
    }

    public com.bytedance.sdk.openadsdk.core.component.splash.callback.SplashAdListener getListener() {
        return listener;
    }

}
