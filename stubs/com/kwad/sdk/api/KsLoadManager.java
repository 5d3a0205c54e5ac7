// Stand-in for Kuaishou KsLoadManager: each load answers on the main thread with ad objects, or onError when the placement has no fill.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import standin.Ads;

public class KsLoadManager {
    public interface NativeAdListener {
        void onError(int code, String msg);
        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);
        void onFullScreenVideoResult(List<KsFullScreenVideoAd> list);
        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoResult(List<KsRewardVideoAd> list);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    private interface Error {
        void onError(int code, String msg);
    }

    KsLoadManager() {}

    /** Makes the scene's ads, or reports why none came (no fill). */
    private static <T> List<T> make(KsScene scene, Error e, Function<KsScene, T> maker) {
        if (!Ads.fills(String.valueOf(scene.posId))) { e.onError(40003, "no ad fill"); return null; }
        List<T> list = new ArrayList<>();
        for (int i = 0; i < Math.max(1, scene.adNum); i++) list.add(maker.apply(scene));
        return list;
    }

    public void loadNativeAd(KsScene scene, NativeAdListener l) {
        Ads.post(() -> {
            List<KsNativeAd> ads = make(scene, l::onError, KsNativeAd::new);
            if (ads != null) l.onNativeAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener l) {
        Ads.post(() -> {
            List<KsFullScreenVideoAd> ads = make(scene, l::onError, KsFullScreenVideoAd::new);
            if (ads != null) Ads.post(() -> l.onFullScreenVideoResult(ads), () -> l.onFullScreenVideoAdLoad(ads));
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener l) {
        Ads.post(() -> {
            List<KsRewardVideoAd> ads = make(scene, l::onError, KsRewardVideoAd::new);
            if (ads != null) Ads.post(() -> l.onRewardVideoResult(ads), () -> l.onRewardVideoAdLoad(ads));
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener l) {
        Ads.post(() -> {
            List<KsInterstitialAd> ads = make(scene, l::onError, KsInterstitialAd::new);
            if (ads != null) Ads.post(() -> l.onRequestResult(ads.size()), () -> l.onInterstitialAdLoad(ads));
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener l) {
        Ads.post(() -> {
            List<KsSplashScreenAd> ads = make(scene, l::onError, KsSplashScreenAd::new);
            if (ads != null) Ads.post(() -> l.onRequestResult(1), () -> l.onSplashScreenAdLoad(ads.get(0)));
        });
    }
}
