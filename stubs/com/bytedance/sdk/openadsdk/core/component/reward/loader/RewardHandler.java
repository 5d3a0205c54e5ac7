// Stand-in for CSJ (Pangle) RewardHandler: checks a load's response, lets the subclass build the ad, then applies defaults and reward data.
package com.bytedance.sdk.openadsdk.core.component.reward.loader;

import com.bytedance.sdk.openadsdk.api.slot.model.AdSlotParams;
import com.bytedance.sdk.openadsdk.core.load.AdLoadDispatcher;
import com.bytedance.sdk.openadsdk.core.load.context.LoadContext;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdResponse;

import java.util.List;

public abstract class RewardHandler<T> {
    protected final LoadContext loadContext;

    protected RewardHandler(LoadContext loadContext) { this.loadContext = loadContext; }

    @SuppressWarnings("unchecked")
    public void handle(AdSlotParams slot, AdResponse response, AdLoadDispatcher.Callback callback) {
        if (!isValid(response)) {
            callback.onError(20001, "no valid ad");
            return;
        }
        List<AdModel> ads = response.getAds();
        deliverAd(slot, ads, new AdLoadDispatcher.Callback() {
            @Override
            public void onAdReady(Object ad) {
                applyDefaultSettings((T) ad);
                fillRewardData(slot, ads, (T) ad);
                callback.onAdReady(ad);
            }

            @Override
            public void onError(int code, String msg) { callback.onError(code, msg); }
        });
    }

    public abstract void deliverAd(AdSlotParams slot, List list, AdLoadDispatcher.Callback callback);
    protected abstract boolean isValid(AdResponse response);
    protected abstract boolean isEnabled();
    protected abstract void applyDefaultSettings(T ad);
    protected abstract void fillRewardData(AdSlotParams slot, List<AdModel> ads, T ad);
}
