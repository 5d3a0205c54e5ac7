/*
 * Plain holder of splash display settings and timing values: mode, close type, ad type, priority,
 * retry count, a shown flag, and start, end, load and expire times. Every field starts at zero or
 * false and changes only through its setter. The class computes nothing from them, so any rule
 * linking the values, such as start before end, is kept by callers.
 */
package com.bytedance.sdk.openadsdk.core.component.splash.model;

public class SplashDisplayConfig {
    private int displayMode;
    private int closeType;
    private int adType;
    /**
     * The time fields are longs with no unit fixed here, so callers must use one unit whenever
     * they compare them.
     */
    private long startTime;
    private long endTime;
    private long loadTime;
    private long expireTime;
    private boolean shown;
    /**
     * Neither bounded nor incremented here; callers store the new count directly.
     */
    private int retryCount;
    private int priority;
    
    public int getDisplayMode() {
        return displayMode;
    }
    
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
    
    public int getCloseType() {
        return closeType;
    }
    
    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }
    
    public int getAdType() {
        return adType;
    }
    
    public void setAdType(int adType) {
        this.adType = adType;
    }
    
    public long getStartTime() {
        return startTime;
    }
    
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    public long getEndTime() {
        return endTime;
    }
    
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    
    public long getLoadTime() {
        return loadTime;
    }
    
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }
    
    public long getExpireTime() {
        return expireTime;
    }
    
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
    
    public boolean isShown() {
        return shown;
    }
    
    public void setShown(boolean shown) {
        this.shown = shown;
    }
    
    public int getRetryCount() {
        return retryCount;
    }
    
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    
    public int getPriority() {
        return priority;
    }
    
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
