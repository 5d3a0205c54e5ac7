// Stand-in for Sigmob WindRewardVideoAd: load answers pre-load (price known) then load success; show plays start, reward, end, close.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.Map;

import standin.Ads;

public class WindRewardVideoAd {
    private final WindRewardAdRequest request;
    private transient WindRewardVideoAdListener listener;
    private String currency, ecpm;
    private boolean ready;
    public String bidResult;
    public WindRewardVideoAd(WindRewardAdRequest request) { this.request = request; }
    public void setWindRewardVideoAdListener(WindRewardVideoAdListener l) { listener = l; }
    public void setCurrency(String currency) { this.currency = currency; }

    public void loadAd() {
        String id = request.placementId;
        WindRewardVideoAdListener l = listener;
        Ads.post(() -> {
            if (!Ads.fills(id)) { l.onRewardAdLoadError(new WindAdError(600100, "no ad fill"), id); return; }
            ecpm = String.valueOf(Ads.price(id));
            ready = true;
            Ads.post(() -> l.onRewardAdPreLoadSuccess(id), () -> l.onRewardAdLoadSuccess(id));
        });
    }

    public boolean isReady() { return ready; }
    public String getEcpm() { return ecpm; }

    public void show(HashMap<String, String> options) {
        if (!ready) return;
        ready = false;
        String id = request.placementId;
        WindRewardVideoAdListener l = listener;
        Ads.post(() -> l.onRewardAdPlayStart(id), () -> l.onRewardAdRewarded(new WindRewardInfo(true), id),
                () -> l.onRewardAdPlayEnd(id), () -> l.onRewardAdClosed(id));
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) { bidResult = "win:" + info; }
    public void sendLossNotificationWithInfo(Map<String, Object> info) { bidResult = "loss:" + info; }
}
