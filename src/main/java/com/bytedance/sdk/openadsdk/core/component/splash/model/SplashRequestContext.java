/*
 * Gathers what a splash request needs: the Android context, slot id, wrapped ad model, request
 * object and slot holder. The preloaded flag and ad info are copied from the model at
 * construction, so later changes to the model do not show up here.
 */
package com.bytedance.sdk.openadsdk.core.component.splash.model;

import android.content.Context;

public class SplashRequestContext extends SplashBaseInfo {
    private SplashNativeAdModel requestParams;
    public SplashAdRequest callback;
    private Context context;
    private String slotId;
    private com.bytedance.sdk.openadsdk.adapter.splash.load.SplashAdSlot resultHolder;
    /**
     * Never assigned in this class, so getSessionId always returns 0.
     */
    private int sessionId;
    private boolean preloaded;
    /**
     * Starts at 1, and nothing in this class changes it.
     */
    private int loadMode = 1;
    
    public SplashRequestContext(Context context,
                               String slotId,
                               SplashNativeAdModel params,
                               SplashAdRequest callback,
                               com.bytedance.sdk.openadsdk.adapter.splash.load.SplashAdSlot resultHolder) {
        this.context = context;
        this.slotId = slotId;
        this.requestParams = params;
        // params must be non-null, or this call throws NullPointerException before any other field
        // is set.
        this.preloaded = params.isFromCache();
        this.adInfo = params.getAdInfo();
        this.callback = callback;
        this.resultHolder = resultHolder;
    }
    
    public SplashNativeAdModel getRequestParams() {
        return requestParams;
    }
    
    public SplashAdRequest getCallback() {
        return callback;
    }
    
    public Context getContext() {
        return context;
    }
    
    public String getSlotId() {
        return slotId;
    }
    
    public com.bytedance.sdk.openadsdk.adapter.splash.load.SplashAdSlot getResultHolder() {
        return resultHolder;
    }
    
    public int getSessionId() {
        return sessionId;
    }
    
    public boolean isPreloaded() {
        return preloaded;
    }
}
