// Stand-in for Taku ATRewardVideoAd: load answers onRewardedVideoAdLoaded; show plays start, reward, end, close.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

import standin.Ads;

public class ATRewardVideoAd {
    private final String placementId;
    private Map<String, Object> localExtra;
    private ATRewardVideoListener listener;
    private ATAdInfo ad;
    public ATRewardVideoAd(Context context, String placementId) { this.placementId = placementId; }
    public void setLocalExtra(Map<String, Object> extra) { localExtra = extra; }
    public void setAdListener(ATRewardVideoListener l) { listener = l; }

    public void load() {
        ATRewardVideoListener l = listener;
        Ads.post(() -> {
            if (!Ads.fills(placementId)) { l.onRewardedVideoAdFailed(new AdError("4001", "no ad fill")); return; }
            ad = new ATAdInfo(Ads.requestId(placementId), Ads.price(placementId) / 100.0);
            l.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() { return ad != null; }
    public ATAdStatusInfo checkAdStatus() { return new ATAdStatusInfo(ad); }

    public void show(Activity activity) {
        if (ad == null) return;
        ATAdInfo a = ad;
        ad = null;
        ATRewardVideoListener l = listener;
        Ads.post(() -> l.onRewardedVideoAdPlayStart(a), () -> l.onReward(a), () -> l.onRewardedVideoAdPlayEnd(a), () -> l.onRewardedVideoAdClosed(a));
    }
}
