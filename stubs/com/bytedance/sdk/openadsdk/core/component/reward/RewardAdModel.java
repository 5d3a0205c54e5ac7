// Stand-in for CSJ (Pangle) RewardAdModel: a reward ad ready to show (its ad, slot, state, expiry, preload mark).
package com.bytedance.sdk.openadsdk.core.component.reward;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.slot.model.AdSlotParams;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

public class RewardAdModel {
    private final Context context;
    private final AdModel ad;
    private final AdSlotParams slot;
    private int state;
    private long expireTime;
    private boolean preload;

    public RewardAdModel(Context context, AdModel ad, AdSlotParams slot) {
        this.context = context;
        this.ad = ad;
        this.slot = slot;
    }

    public Context getContext() { return context; }
    public AdModel getAd() { return ad; }
    public AdSlotParams getSlot() { return slot; }
    public int getState() { return state; }
    public void setState(int v) { state = v; }
    public long getExpireTime() { return expireTime; }
    public void setExpireTime(long v) { expireTime = v; }
    public void markPreload() { preload = true; }
    public boolean isPreload() { return preload; }
}
