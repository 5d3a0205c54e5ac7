// Stand-in for CSJ (Pangle) AdModel: one loaded ad (id, status, expiry in epoch seconds, reward, rendering traits).
package com.bytedance.sdk.openadsdk.core.model;

public class AdModel {
    private final String adId;
    private int status = 1, interactionType, videoFormat, renderMode, rewardAmount;
    private long expireTimeSeconds;
    private boolean preloadAllowed = true;
    private String userId;

    public AdModel(String adId) { this.adId = adId; }

    public String getAdId() { return adId; }
    public int getStatus() { return status; }
    public void setStatus(int v) { status = v; }
    public long getExpireTimeSeconds() { return expireTimeSeconds; }
    public void setExpireTimeSeconds(long v) { expireTimeSeconds = v; }
    public boolean isPreloadAllowed() { return preloadAllowed; }
    public void setPreloadAllowed(boolean v) { preloadAllowed = v; }
    public int getInteractionType() { return interactionType; }
    public void setInteractionType(int v) { interactionType = v; }
    public int getVideoFormat() { return videoFormat; }
    public void setVideoFormat(int v) { videoFormat = v; }
    public int getRenderMode() { return renderMode; }
    public void setRenderMode(int v) { renderMode = v; }
    public int getRewardAmount() { return rewardAmount; }
    public void setRewardAmount(int v) { rewardAmount = v; }
    public String getUserId() { return userId; }
    public void setUserId(String v) { userId = v; }
}
