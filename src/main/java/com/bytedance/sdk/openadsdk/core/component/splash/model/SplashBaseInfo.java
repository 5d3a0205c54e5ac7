/*
 * Common base for the splash model classes: a status code, the ad data and a request time, which
 * subclasses reach either through the protected fields or through these accessors.
 */
package com.bytedance.sdk.openadsdk.core.component.splash.model;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;

public class SplashBaseInfo {
    protected int status;
    protected AdInfo adInfo;
    protected long requestTime;
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public AdInfo getAdInfo() {
        return adInfo;
    }
    
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
    
    public long getRequestTime() {
        return requestTime;
    }
    
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
