// Stand-in for the Tanx SDK reward video ad: loads per the placement's fill and price, show plays show, exposure, reward, complete, close.
package com.alimm.tanx.core.ad.ad.template.rendering.reward;

import android.app.Activity;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.Collections;
import java.util.HashMap;

import standin.Ads;

public class TanxRewardExpressAd implements ITanxRewardExpressAd, ITanxRewardVideoAd {
    public static final int AD_TYPE_REWARD_VIDEO = 4;
    private final String requestId;
    private final TanxBiddingInfo biddingInfo;
    private OnRewardAdListener listener;
    private boolean shown;

    TanxRewardExpressAd(String pid) {
        requestId = Ads.requestId(pid);
        biddingInfo = new TanxBiddingInfo(Ads.price(pid));
    }

    public static void load(TanxAdSlot slot, ITanxAdLoader.OnRewardAdLoadListener<ITanxRewardExpressAd> l) {
        Ads.post(() -> {
            if (!Ads.fills(slot.pid)) { l.onError(new TanxError(Ads.requestId(slot.pid), "no ad fill")); return; }
            TanxRewardExpressAd ad = new TanxRewardExpressAd(slot.pid);
            Ads.post(() -> l.onLoaded(Collections.singletonList(ad)), () -> l.onRewardVideoCached(ad));
        });
    }

    @Override public String getRequestId() { return requestId; }
    @Override public int getAdType() { return AD_TYPE_REWARD_VIDEO; }
    @Override public TanxBiddingInfo getBiddingInfo() { return biddingInfo; }
    @Override public void setOnRewardAdListener(OnRewardAdListener l) { listener = l; }

    @Override
    public void showAd(Activity activity) {
        if (shown || listener == null) return;
        shown = true;
        OnRewardAdListener l = listener;
        Ads.post(() -> l.onAdShow(this), () -> l.onExposureCommitSuccess(this),
                () -> l.onRewardArrived(true, 1, new HashMap<>()), l::onVideoComplete, l::onAdClose);
    }
}
