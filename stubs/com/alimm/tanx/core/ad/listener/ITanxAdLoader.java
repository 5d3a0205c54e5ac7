// Stand-in for the Tanx SDK ad loader and its reward-video load callback.
package com.alimm.tanx.core.ad.listener;

import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.List;

public interface ITanxAdLoader {
    interface OnRewardAdLoadListener<T> {
        void onLoaded(List<T> list);
        void onTimeOut();
        void onError(TanxError error);
        void onRewardVideoCached(T ad);
    }

    void loadRewardVideoAd(TanxAdSlot slot, OnRewardAdLoadListener<ITanxRewardExpressAd> listener);
}
