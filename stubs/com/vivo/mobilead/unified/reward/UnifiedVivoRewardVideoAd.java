// Stand-in for Vivo UnifiedVivoRewardVideoAd: load answers onAdReady (and onVideoCached); show plays show, start, reward, completion, close.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

import standin.Ads;

public class UnifiedVivoRewardVideoAd {
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener media;
    private boolean ready;
    private int price;
    public String bidResult;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener l) { media = l; }

    public void loadAd() {
        Ads.post(() -> {
            if (!Ads.fills(params.getPositionId())) { listener.onAdFailed(new VivoAdError(40218, "no ad fill")); return; }
            price = Ads.price(params.getPositionId());
            ready = true;
            listener.onAdReady();
            if (media != null) Ads.post(media::onVideoCached);
        });
    }

    public int getPrice() { return price; }
    public void sendWinNotification(int price) { bidResult = "win:" + price; }
    public void sendLossNotification(int reason, int winPrice) { bidResult = "loss:" + winPrice + ":" + reason; }

    public void showAd(Activity activity) {
        if (!ready) return;
        ready = false;
        MediaListener m = media != null ? media : new MediaListener() {
            public void onVideoStart() {}
            public void onVideoPlay() {}
            public void onVideoPause() {}
            public void onVideoError(VivoAdError error) {}
            public void onVideoCompletion() {}
            public void onVideoCached() {}
        };
        Ads.post(listener::onAdShow, m::onVideoStart, m::onVideoPlay, listener::onRewardVerify, m::onVideoCompletion, listener::onAdClose);
    }
}
