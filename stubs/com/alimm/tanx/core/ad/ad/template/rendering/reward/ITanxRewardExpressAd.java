// Stand-in for the Tanx SDK rendered reward video ad and its show callbacks.
package com.alimm.tanx.core.ad.ad.template.rendering.reward;

import android.app.Activity;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;

import java.util.Map;

public interface ITanxRewardExpressAd {
    interface OnRewardAdListener {
        void onAdClicked(TanxAdView view, ITanxRewardVideoAd ad);
        void onAdShow(ITanxRewardVideoAd ad);
        void onRewardArrived(boolean isRewardValid, int rewardAmount, Map<String, Object> params);
        void onVideoComplete();
        void onSkippedVideo();
        void onAdClose();
        void onVideoError(TanxPlayerError error);
        void onClickCommitSuccess(ITanxRewardVideoAd ad);
        void onExposureCommitSuccess(ITanxRewardVideoAd ad);
        void onError(TanxError error);
    }

    String getRequestId();
    int getAdType();
    TanxBiddingInfo getBiddingInfo();
    void setOnRewardAdListener(OnRewardAdListener listener);
    void showAd(Activity activity);
}
