// Stand-in for Oppo (HeyTap) RewardVideoAd: load answers onAdSuccess; showAd plays start, reward, complete, close.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;

import standin.Ads;

public class RewardVideoAd {
    private final String posId;
    private final IRewardVideoAdListener listener;
    private boolean ready;
    private int ecpm;
    public String bidResult;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        Ads.post(() -> {
            if (!Ads.fills(posId)) { listener.onAdFailed(10003, "no ad fill"); return; }
            ecpm = Ads.price(posId);
            ready = true;
            listener.onAdSuccess();
        });
    }

    public boolean isReady() { return ready; }

    public void showAd() {
        if (!ready) return;
        ready = false;
        // Close always reports position 30000, not where playback actually stopped.
        Ads.post(listener::onVideoPlayStart, () -> listener.onReward(), listener::onVideoPlayComplete, () -> listener.onVideoPlayClose(30000));
    }

    public int getECPM() { return ecpm; }
    public void setBidECPM(int price) { bidResult = "bid:" + price; }
    public void notifyRankWin(int price) { bidResult = "win:" + price; }
    public void notifyRankLoss(int code, String msg, int price) { bidResult = "loss:" + price + ":" + code + ":" + msg; }
}
