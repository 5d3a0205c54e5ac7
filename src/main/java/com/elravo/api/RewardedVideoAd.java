package com.elravo.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd {

    private final Object mAd;

    public RewardedVideoAd(Object coreAd) {
        mAd = coreAd;
    }

    public static void getAd(Activity activity, String placementId, final AdListener listener) {
        Class<?> core = NoahSdk.getCore();
        if (core == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdError(new AdError(-1, "sdk not initialized"));
                }
            });
            return;
        }
        NoahSdk.invoke(core, "getRewardedVideoAd", activity, placementId, listener);
    }

    public void show() {
        NoahSdk.invoke(mAd, "show");
    }

    public String getSessionId() {
        return (String) NoahSdk.invoke(mAd, "getSessionId");
    }

    public double getPrice() {
        return ((Number) NoahSdk.invoke(mAd, "getPrice")).doubleValue();
    }

    public void sendWinNotification(int price) {
        NoahSdk.invoke(mAd, "sendWinNotification", price);
    }

    public void sendNotification(boolean win, int price, int reason, BiddingInfoList infoList) {
        NoahSdk.invoke(mAd, "sendNotification", win, price, reason, infoList);
    }

    public interface AdListener {
        void onAdLoaded(RewardedVideoAd ad);

        void onAdError(AdError adError);

        void onAdShown(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);

        void onAdClicked(RewardedVideoAd ad);

        void onVideoStart(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);
    }
}
