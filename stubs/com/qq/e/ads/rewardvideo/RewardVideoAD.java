// Stand-in for GDT RewardVideoAD: load answers onADLoad/onVideoCached; show plays show, expose, reward, complete, close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.GdtAd;

import java.util.HashMap;
import java.util.Map;

import standin.Ads;

public class RewardVideoAD extends GdtAd {
    private final transient RewardVideoADListener listener;
    private ServerSideVerificationOptions options;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) { this.options = options; }
    public void loadAD() { load(() -> Ads.post(listener::onADLoad, listener::onVideoCached), listener::onError); }

    public void showAD(Activity activity) {
        if (!isValid()) return;
        shown = true;
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", getExtraInfo().get("request_id"));
        if (options != null) reward.put("userId", options.getUserId());
        Ads.post(listener::onADShow, listener::onADExpose, () -> listener.onReward(reward), listener::onVideoComplete, listener::onADClose);
    }
}
