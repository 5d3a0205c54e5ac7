/*
 * Keeps one eagerly created reward video loader for ad type 7 and turns a reward request into
 * RewardRequestParams that it passes to the base loadAd.
 */
package com.bytedance.sdk.openadsdk.core.component.reward.loader;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.slot.model.AdSlotParams;
import com.bytedance.sdk.openadsdk.core.component.reward.business.request.RewardRequestParams;
import com.bytedance.sdk.openadsdk.core.SdkGlobals;

public class RewardVideoLoader extends RewardBase {

    /**
     * Built during class initialization, so SdkGlobals.getContext() is read once, when the class
     * is first used.
     */
    private final static RewardVideoLoader instance = new RewardVideoLoader(SdkGlobals.getContext());

    public static RewardVideoLoader getInstance() {
        return instance;
    }

    private RewardVideoLoader(Context context) {
        super(context);
    }

    @Override
    protected int getAdType() {
        return 7;
    }

    public void requestReward(
            AdSlotParams slot, String userId, int rewardeAmount, RewardLoadListener listener) {
        RewardRequestParams request = new RewardRequestParams();
        request.setUserId(userId);
        // The amount sent is one more than the caller's value; for example 5 becomes 6.
        request.setRewardAmount(rewardeAmount + 1);
        loadAd(slot, listener, request);
    }
}
