// Stand-in for Meishu RewardVideoAd: show plays start, exposure, reward, completion, close.
package com.meishu.sdk.core.ad.reward;

import android.app.Activity;

import com.meishu.sdk.core.ad.MsAd;
import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.loader.InteractionListener;

import java.util.HashMap;
import java.util.Map;

import standin.Ads;

public class RewardVideoAd extends MsAd {
    private RewardAdMediaListener media;
    private InteractionListener interaction;
    RewardVideoAd(MsAdSlot slot) { super(slot); }
    public void setMediaListener(RewardAdMediaListener l) { media = l; }
    public void setInteractionListener(InteractionListener l) { interaction = l; }

    public void showAd(Activity activity) {
        if (shown || media == null || interaction == null) return;
        shown = true;
        Map<String, Object> reward = new HashMap<>();
        reward.put("cid", getData().getCid());
        RewardAdMediaListener m = media;
        InteractionListener i = interaction;
        // Shows nothing, unlike Meishu, which plays a full-screen reward video.
        Ads.post(m::onVideoStart, i::onAdExposure, () -> m.onReward(reward), m::onVideoCompleted, i::onAdClosed);
    }

    public void destroy() {
        media = null;
        interaction = null;
    }
}
