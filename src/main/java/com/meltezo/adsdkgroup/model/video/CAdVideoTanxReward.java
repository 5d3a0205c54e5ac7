/*
 * Loads and shows one rewarded video through the Tanx SDK loader and maps its callbacks to this
 * module's reports and listener calls. loadAd packs user and device fields into a JSON string,
 * builds a slot for the configured position and asks a new loader for a rewarded video. The first
 * ad of a non-empty result becomes adEntity and adCallBack gets onAdLoad; an empty result, a
 * timeout or an error gets onAdFail. Playback events are wired in showAd, not at load time: it
 * attaches a reward listener to adEntity just before showing. That listener sets hitID and
 * exposureTime on show and reuses them in the close, click and reward reports before forwarding to
 * the inherited rewardVideoAdListener.
 */
package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.bean.RewardParam;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;
import com.alimm.tanx.ui.TanxSdk;
import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.base.sdk.BuildConfigBase;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.log.DLog;
import com.meltezo.base.sdk.util.ContextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CAdVideoTanxReward extends CAdVideoBase<ITanxRewardExpressAd> {

    /**
     * Final, so the load outcome always goes to the callback given at construction. It may be null
     * and is checked at each use.
     */
    private final AdCallBack<CAdVideoData> adCallBack;
    /**
     * Report id for the current showing, set in onAdShow and reused by the click, close and reward
     * reports.
     */
    private String hitID;
    /**
     * Millis at show. A close reports now minus this, so a show at 2000 and a close at 17000
     * reports 15000.
     */
    private long exposureTime;

    public CAdVideoTanxReward(BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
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
    public void loadAd() {
        ALog.d("tanx: loadAd posId=" + config.getPosId() + ",adType=" + config.getAdType());
        JSONObject jsonObject = new JSONObject();
        // Without user properties the extra is an empty object, serialized as {}. A JSONException
        // stops the filling and keeps the fields put so far.
        UserProperty property = AdSDK.instance().getUserProperty();
        if (property != null) {
            try {
                jsonObject.put("appId", AdSDK.instance().getAppId());
                jsonObject.put("userId", property.getUserid());
                jsonObject.put("deviceId", property.getDevice_id());
                jsonObject.put("adId", config.getAdid());
                jsonObject.put("os", "android");
                jsonObject.put("channel", property.getActiveChannel());
                jsonObject.put("ecpm", config.getCoefEcpm());
                jsonObject.put("ip", AdConfigData.getInstance().getConfig().ip);
                jsonObject.put("imei", property.getImei());
                jsonObject.put("oaid", property.getOaid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The media uid and the user id both take the same USER_ID constant. The extra travels as
        // the JSON text built above.
        TanxAdSlot adSlot = new TanxAdSlot.Builder()
                .pid(config.getPosId())
                .setMediaUid(BuildConfigBase.USER_ID)
                .setUserId(BuildConfigBase.USER_ID)
                .setMediaExtra(jsonObject.toString())
                .setRewardParam(new RewardParam(true, true, true))
                .setVideoParam(new VideoParam(false)).build();

        // A fresh loader is made on each call. The anonymous listener captures it only for the
        // error log.
        ITanxAdLoader adLoader = TanxSdk.getSDKManager().createAdLoader(ContextUtils.getContext());
        adLoader.loadRewardVideoAd(adSlot, new ITanxAdLoader.OnRewardAdLoadListener<ITanxRewardExpressAd>() {
            @Override
            public void onLoaded(List<ITanxRewardExpressAd> list) {
                // A null or empty list counts as a failure: adEntity stays unchanged and
                // adCallBack gets onAdFail.
                if (list == null || list.isEmpty()) {
                    ALog.e("tanx: onLoaded: adList is empty");
                    if (adCallBack != null) {
                        adCallBack.onAdFail("onLoaded: adList is empty");
                    }
                    return;
                }
                hit("req_success_sdk", false);
                // Only the first ad is kept; any further ads in the list are dropped.
                adEntity = list.get(0);
                ALog.d("tanx:onLoaded, AdType=" + adEntity.getAdType() + ",price:" + adEntity.getBiddingInfo().getAdPrice());
                if (adCallBack != null) {
                    adCallBack.onAdLoad(CAdVideoTanxReward.this);
                }
            }

            @Override
            public void onRewardVideoCached(ITanxRewardExpressAd tanxRewardVideoAd) {
                // Caching is only logged. It neither changes adEntity nor notifies adCallBack.
                ALog.d("tanx: onRewardVideoCached, AdType=" + tanxRewardVideoAd.getAdType() + ",price:" + tanxRewardVideoAd.getBiddingInfo().getAdPrice());
            }

            @Override
            public void onTimeOut() {
                ALog.d("tanx: [onTimeOut]");
                if (adCallBack != null) {
                    // For posId p1 the message is onRewardedVideoAdFailed-onTimeOut@p1.
                    adCallBack.onAdFail("onRewardedVideoAdFailed-onTimeOut@" + config.getPosId());
                }
            }

            @Override
            public void onError(TanxError tanxError) {
                DLog.d("tanx: [onRewardedVideoAdFailed]@" + adLoader + ", posId=" + config.getPosId() + ",adType=" + config.getAdType());
                if (adCallBack != null) {
                    // For posId p1, a null error gives onRewardedVideoAdFailed@p1; otherwise the
                    // text is posId=p1,err= plus the error's string form.
                    adCallBack.onAdFail(
                            tanxError == null
                                    ? ("onRewardedVideoAdFailed@" + config.getPosId())
                                    : ("posId=" + config.getPosId() + ",err=" + tanxError)
                    );
                }
            }
        });
    }

    @Override
    public void showAd(Fragment fragment) {
        // A missing fragment or activity makes the call a silent no-op.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        // Showing before a successful load only logs, and no listener callback fires.
        if (adEntity == null) {
            ALog.e("tanx: showAd: adEntity is null");
            return;
        }

        // Attached on every show, before adEntity.showAd, so that the events of this showing reach
        // it. It replaces any listener set by an earlier show.
        adEntity.setOnRewardAdListener(new ITanxRewardExpressAd.OnRewardAdListener() {
            @Override
            public void onAdShow(ITanxRewardVideoAd ad) {
                // Fallback id is the millis joined to posId, for example 1000 and p1 give 1000p1.
                // The ad's request id replaces it unless reading that id throws.
                hitID = System.currentTimeMillis() + config.getPosId();
                try {
                    hitID = ad.getRequestId();
                } catch (Exception e) {
                }

                hitShow("tanx rewardVideo", hitID, true);

                exposureTime = System.currentTimeMillis();
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdShow();
                }
            }

            @Override
            public void onExposureCommitSuccess(ITanxRewardVideoAd ad) {

            }

            @Override
            public void onClickCommitSuccess(ITanxRewardVideoAd ad) {

            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onAdClose() {

                hitVideoClose("close", false, (System.currentTimeMillis() - exposureTime), hitID);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClose();
                }
            }

            @Override
            public void onVideoError(TanxPlayerError tanxPlayerError) {

            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardAmount,
                                        Map<String, Object> params) {
                // An invalid reward produces neither a report nor onReward. rewardAmount and
                // params are unused in both cases.
                if (!isRewardValid) {
                    return;
                }
                hitReward("reward", hitID);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onReward(null);
                }
            }

            @Override
            public void onVideoComplete() {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                }
            }

            @Override
            public void onAdClicked(TanxAdView tanxAdView, ITanxRewardVideoAd ad) {
                // The click is forwarded with a null argument; the TanxAdView is not passed on.
                hitClick("click", false, hitID);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick(null);
                }
            }

            @Override
            public void onError(TanxError tanxError) {

            }
        });
        adEntity.showAd(activity);
    }

}
