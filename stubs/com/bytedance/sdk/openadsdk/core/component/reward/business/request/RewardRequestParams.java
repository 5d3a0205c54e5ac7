// Stand-in for CSJ (Pangle) RewardRequestParams: the user and reward amount of a reward video request.
package com.bytedance.sdk.openadsdk.core.component.reward.business.request;

public class RewardRequestParams {
    private String userId;
    private int rewardAmount;

    public String getUserId() { return userId; }
    public void setUserId(String v) { userId = v; }
    public int getRewardAmount() { return rewardAmount; }
    public void setRewardAmount(int v) { rewardAmount = v; }
}
