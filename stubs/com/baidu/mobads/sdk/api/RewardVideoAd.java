// Stand-in for Baidu RewardVideoAd: load answers onAdLoaded and onVideoDownloadSuccess; show plays show, reward, completion, close.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import standin.Ads;

public class RewardVideoAd extends BdAd {
    private final transient RewardVideoAdListener listener;
    int downloadAppConfirmPolicy;
    String userId, extraInfo;
    RequestParameters requestParameters;

    public interface RewardVideoAdListener {
        void onAdShow();
        void onAdClick();
        void onAdClose(float playScale);
        void onAdFailed(String msg);
        void onVideoDownloadSuccess();
        void onVideoDownloadFailed();
        void playCompletion();
        void onAdLoaded();
        void onAdSkip(float playScale);
        void onRewardVerify(boolean verify);
    }

    public RewardVideoAd(Context context, String posId, RewardVideoAdListener listener, boolean useSurfaceView) {
        super(posId);
        this.listener = listener;
    }

    public void setDownloadAppConfirmPolicy(int v) { downloadAppConfirmPolicy = v; }
    public void setUserId(String v) { userId = v; }
    public void setExtraInfo(String v) { extraInfo = v; }
    public void setRequestParameters(RequestParameters v) { requestParameters = v; }
    public void load() { load(() -> Ads.post(listener::onAdLoaded, listener::onVideoDownloadSuccess), () -> listener.onAdFailed("no ad fill")); }

    public void show() {
        if (!isReady()) return;
        shown = true;
        Ads.post(listener::onAdShow, () -> listener.onRewardVerify(true), listener::playCompletion, () -> listener.onAdClose(1f));
    }
}
