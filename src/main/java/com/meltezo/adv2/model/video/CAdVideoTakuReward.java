/*
 * Loads and shows a rewarded video through ATRewardVideoAd and passes its playback events to the
 * rewardVideoAdListener of the base class. loadAd attaches user and ad identifiers as local extra,
 * sets a listener and starts the load. Only the loaded callback stores the ad in adEntity and
 * reports onAdLoad, so showAd must follow a successful load.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.base.sdk.BuildConfigBase;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.util.ContextUtils;

import java.util.HashMap;
import java.util.Map;

public class CAdVideoTakuReward extends CAdVideoBase<ATRewardVideoAd> {

    public CAdVideoTakuReward(BaseAdRequestConfig adRequestConfig, AdCallBack<CAdVideoData> adCallBack) {
        super(null, adRequestConfig, adCallBack);
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public boolean isAdEntityValid() {
        // An ad that has loaded but no longer reports isAdReady counts as invalid.
        return adEntity != null && adEntity.isAdReady();
    }

    @Override
    public void loadAd() {
        final ATRewardVideoAd mRewardVideoAd = new ATRewardVideoAd(ContextUtils.getContext(), config.getPosId());
        // Identifier fields are added only when UserProperty is set. An exception while filling
        // them stops at the failing key, and the map is still sent.
        final Map<String, Object> map = new HashMap<>();
        UserProperty userProperty = AdSdkV2.instance().getUserProperty();
        if (userProperty != null) {
            try {
                map.put("appId", AdSdkV2.instance().getAppId());
                map.put("userId", userProperty.getUserid());
                map.put("deviceId", userProperty.getDevice_id());
                map.put("adId", config.getAdid());
                map.put("os", "android");
                map.put("channel", userProperty.getActiveChannel());
                map.put("ecpm", config.getCoefEcpm());
                map.put("ip", AdConfigData.getInstance().getConfig().ip);
                map.put("imei", userProperty.getImei());
                map.put("oaid", userProperty.getOaid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // user_id is added even when UserProperty is null, so the map always holds at least this
        // key.
        map.put("user_id", BuildConfigBase.USER_ID);
        mRewardVideoAd.setLocalExtra(map);
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // adEntity is assigned only here, so it stays null until a load succeeds.
                adEntity = mRewardVideoAd;
                adCallBackBase.onAdLoad(CAdVideoTakuReward.this);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                // The failure message always names the position id, and includes the error when
                // the SDK gives one.
                adCallBackBase.onAdFail(adError == null ? "onRewardedVideoAdFailed@" + config.getPosId() : "posId=" + config.getPosId() + ",err=" + adError);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                // The SDK request id of the playing ad is passed on as the hit id.
                rewardVideoAdListener.onAdShowV2("taku RewardVideo", atAdInfo.getRequestId(), true);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                rewardVideoAdListener.onVideoComplete();
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                rewardVideoAdListener.onAdClose();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                // Clicks pass a null bean, unlike rewards, which carry the request id.
                rewardVideoAdListener.onAdClick(null);
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                rewardVideoAdListener.onReward(new AdInfoEntity(atAdInfo.getRequestId()));
            }
        });

        mRewardVideoAd.load();
    }

    @Override
    public void showAd(Fragment fragment) {
        // Does nothing when the fragment or its activity is null.
        if (fragment != null && fragment.getActivity() != null)
            this.showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity fragmentActivity) {
        // Requires adEntity to have been set by a successful load; there is no null check here.
        adEntity.show(fragmentActivity);
    }


    @Override
    public int getRenderType() {
        return 1;
    }
}
