// Stand-in for Meishu RewardVideoLoader: loadAd answers onAdReady and onVideoCached, or onAdError when the placement has no fill.
package com.meishu.sdk.core.ad.reward;

import android.content.Context;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.utils.AdErrorInfo;

import standin.Ads;

public class RewardVideoLoader {
    private final MsAdSlot slot;
    private final RewardAdEventListener listener;

    public RewardVideoLoader(Context context, MsAdSlot slot, RewardAdEventListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    public void loadAd() {
        Ads.post(() -> {
            if (!Ads.fills(slot.getPid())) { listener.onAdError(new AdErrorInfo(-1, "no ad fill", AdErrorInfo.LOAD_ERROR)); return; }
            RewardVideoAd ad = new RewardVideoAd(slot);
            Ads.post(() -> listener.onAdReady(ad), () -> listener.onVideoCached(ad));
        });
    }
}
