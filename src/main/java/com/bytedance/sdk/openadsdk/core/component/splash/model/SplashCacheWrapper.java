/*
 * Pairs a splash material holder with whether it came from cache; both are fixed at construction.
 */
package com.bytedance.sdk.openadsdk.core.component.splash.model;

public class SplashCacheWrapper {
    /**
     * Starts false because the constructor does not set it; only setReady changes it.
     */
    private boolean ready;
    private boolean cached;
    private com.bytedance.sdk.openadsdk.adapter.splash.material.SplashMaterialHolder materialHolder;

    public SplashCacheWrapper(boolean isCached, com.bytedance.sdk.openadsdk.adapter.splash.material.SplashMaterialHolder materialHolder) {
        this.cached = isCached;
        this.materialHolder = materialHolder;
    }

    public com.bytedance.sdk.openadsdk.adapter.splash.material.SplashMaterialHolder getMaterialHolder() {
        return materialHolder;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isCached() {
        return cached;
    }
}
