/*
 * Loads and shows one rewarded video through the ATRewardVideoAd SDK and maps its callbacks to
 * this module's reports and listener calls. loadAd creates the ad for the configured position id,
 * attaches user and device extras, registers a listener and starts loading. A successful load
 * stores the ad in adEntity and calls adCallBack.onAdLoad; a failed load sends adCallBack an error
 * text. Playback callbacks share hitID and exposureTime: the play-start callback sets both, and
 * the close, click and reward callbacks reuse them in their reports before forwarding to the
 * inherited rewardVideoAdListener.
 */
package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.base.sdk.BuildConfigBase;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.log.DLog;
import com.meltezo.base.sdk.util.ContextUtils;

import java.util.HashMap;
import java.util.Map;

public class CAdVideoTakuReward extends CAdVideoBase<ATRewardVideoAd> {

    /**
     * Gets the load outcome: onAdLoad with this wrapper on success, or onAdFail with a message. It
     * may be null, and every use checks for that.
     */
    private AdCallBack<CAdVideoData> adCallBack;

    /**
     * Report id for the current showing. It stays null until playback starts, then goes to the
     * click, close and reward reports.
     */
    private String hitID;
    /**
     * Millis at playback start. A close report sends now minus this value, so a start at 5000 and
     * a close at 35000 reports 30000.
     */
    private long exposureTime;

    public CAdVideoTakuReward(BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        super(null, config);
        this.adCallBack = adCallBack;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public boolean isAdEntityValid() {
        // A null entity, as before any successful load, reads as invalid without calling the SDK.
        return adEntity != null && adEntity.isAdReady();
    }

    @Override
    public void loadAd() {
        // 1、创建ATRewardVideoAd对象，传入当前的appContext,并传入您在sdk平台上自己的代码位ID

        final ATRewardVideoAd mRewardVideoAd = new ATRewardVideoAd(ContextUtils.getContext(), config.getPosId());

        // 2、设置本地扩展参数，需要在load之前设置
        Map<String, Object> map = new HashMap<>();
        // Without user properties only user_id is sent. With them, an exception from any getter
        // stops the filling, and the entries put so far are kept.
        UserProperty property = AdSDK.instance().getUserProperty();
        if (property != null) {
            try {
                map.put("appId", AdSDK.instance().getAppId());
                map.put("userId", property.getUserid());
                map.put("deviceId",property.getDevice_id());
                map.put("adId", config.getAdid());
                map.put("os", "android");
                map.put("channel", property.getActiveChannel());
                map.put("ecpm", config.getCoefEcpm());
                map.put("ip", AdConfigData.getInstance().getConfig().ip);
                map.put("imei", property.getImei());
                map.put("oaid",property.getOaid());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Put outside the null check so this key is present on every request.
        map.put("user_id", BuildConfigBase.USER_ID);
        mRewardVideoAd.setLocalExtra(map);

        // 3、创建对应的Listener，可以不用匿名类的形式
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                hit("req_success_sdk", false);
                DLog.d("[onRewardedVideoAdLoaded]@" + mRewardVideoAd + ", posId=" + config.getPosId() + ",adType=" + config.getAdType());
                // adEntity is assigned only here, so a failed load leaves it as it was.
                CAdVideoTakuReward.this.adEntity = mRewardVideoAd;
                if (adCallBack != null) {
                    adCallBack.onAdLoad(CAdVideoTakuReward.this);
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                DLog.d("[onRewardedVideoAdFailed]@" + mRewardVideoAd + ", posId=" + config.getPosId() + ",adType=" + config.getAdType());
                if (adCallBack != null) {
                    // For posId p1, a null error gives onRewardedVideoAdFailed@p1; otherwise the
                    // text is posId=p1,err= followed by the error's string form.
                    adCallBack.onAdFail(
                            adError == null
                            ? ("onRewardedVideoAdFailed@" + config.getPosId())
                            : ("posId=" + config.getPosId() + ",err=" + adError)
                    );
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                // Fallback id is the millis joined to posId, for example 1000 and p1 give 1000p1.
                // It is replaced by the SDK request id unless reading that id throws, as it would
                // with a null atAdInfo.
                hitID = System.currentTimeMillis() + config.getPosId();
                try {
                    hitID = atAdInfo.getRequestId();
                } catch (Exception e) {
                }

                hitShow("taku rewardVideo", hitID, true) ;

                exposureTime = System.currentTimeMillis();
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdShow();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                hitVideoClose("close", false, (System.currentTimeMillis() - exposureTime), hitID);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClose();
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                hitClick("click", false, hitID);
                if (rewardVideoAdListener != null) {
                    // Click and reward are forwarded with null arguments; the ATAdInfo is not
                    // passed on.
                    rewardVideoAdListener.onAdClick(null);
                }
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                hitReward("reward", hitID);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onReward(null);
                }
            }

        });
        // 4、调用load接口开始加载广告
        mRewardVideoAd.load();
    }

    @Override
    public void showAd(Fragment fragment) {
        // A missing fragment or activity makes the call a silent no-op with no listener callback.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        // Precondition: a load has succeeded, because adEntity is null before that.
        adEntity.show(activity);
    }

}
