// Stand-in for CSJ TTAdNative: each load answers on the main thread with an ad object, or onError when the placement has no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.Ads;

public class TTAdNative {
    private final Context context;

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String msg);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    TTAdNative(Context context) { this.context = context; }

    private static boolean fails(AdSlot slot, ErrorSink sink) {
        if (Ads.fills(slot.codeId)) return false;
        sink.onError(20001, "no ad fill");
        return true;
    }

    private interface ErrorSink {
        void onError(int code, String msg);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l) {
        Ads.post(() -> {
            if (fails(slot, l::onError)) return;
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            Ads.post(() -> l.onRewardVideoAdLoad(ad), l::onRewardVideoCached, () -> l.onRewardVideoCached(ad));
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener l) {
        Ads.post(() -> {
            if (fails(slot, l::onError)) return;
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
            Ads.post(() -> l.onFullScreenVideoAdLoad(ad), l::onFullScreenVideoCached, () -> l.onFullScreenVideoCached(ad));
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) { loadNativeExpressAd(slot, l); }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) {
        Ads.post(() -> {
            if (fails(slot, l::onError)) return;
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) ads.add(new TTNativeExpressAd(context, slot));
            l.onNativeExpressAdLoad(ads);
        });
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener l, int timeoutMs) {
        Ads.post(() -> {
            if (!fails(slot, l::onError)) l.onSplashAdLoad(new TTSplashAd(context, slot));
        });
    }
}
