/*
 * Requests one Tanx reward video ad for the configured position and later shows it in an activity.
 * loadAd sends user and device fields as a JSON media-extra string and keeps the first returned ad
 * in the inherited adEntity before notifying adCallBackBase. showAd then attaches a listener that
 * forwards click, show, reward, completion and close events to rewardVideoAdListener, and starts
 * playback. showAd has nothing to show until a load has succeeded. hitID carries the ad's request
 * ID from load through to the reward callback.
 */
package com.meltezo.adv2.model.video;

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
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.base.sdk.BuildConfigBase;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.log.DLog;
import com.meltezo.base.sdk.util.ContextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CAdVideoTanxReward extends CAdVideoBase<ITanxRewardExpressAd> {

    /**
     * Request ID of the current ad. It is set when the ad loads, replaced in onAdShow by the ID of
     * the ad actually shown, and wrapped in the AdInfoEntity sent with the reward.
     */
    private String hitID;

    public CAdVideoTanxReward(BaseAdRequestConfig config, AdCallBack<CAdVideoData> callBack) {
        super(null, config, callBack);
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public void loadAd() {
        ALog.d("tanx: loadAd posId=" + config.getPosId() + ",adType=" + config.getAdType());
        // If there is no user property, the object stays empty and the media extra sent is "{}".
        JSONObject data = new JSONObject();
        UserProperty userProperty = AdSdkV2.instance().getUserProperty();
        if (userProperty != null) {
            // All puts share one try, so a JSONException keeps the fields already added and drops
            // the rest.
            try {
                data.put("appId", AdSdkV2.instance().getAppId());
                data.put("userId", userProperty.getUserid());
                data.put("deviceId", userProperty.getDevice_id());
                data.put("adId", config.getAdid());
                data.put("os", "android");
                data.put("channel", userProperty.getActiveChannel());
                data.put("ecpm", config.getCoefEcpm());
                data.put("ip", AdConfigData.getInstance().getConfig().ip);
                data.put("imei", userProperty.getImei());//传入设备imei
                data.put("oaid", userProperty.getOaid());//传入设备oaid
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Media UID and user ID both take the same build constant; the JSON string is passed
        // through untouched as media extra.
        TanxAdSlot adSlot = new TanxAdSlot.Builder()
                .pid(config.getPosId())
                .setMediaUid(BuildConfigBase.USER_ID)
                .setUserId(BuildConfigBase.USER_ID)
                .setMediaExtra(data.toString()) //透传参数
                .setRewardParam(new RewardParam(true, true, true))
                .setVideoParam(new VideoParam(false))
                .build();
        // The loader is built from the ContextUtils context rather than an activity; an activity
        // is only involved when showAd is called.
        ITanxAdLoader iTanxAdLoader = TanxSdk.getSDKManager().createAdLoader(ContextUtils.getContext());
        iTanxAdLoader.loadRewardVideoAd(adSlot, new ITanxAdLoader.OnRewardAdLoadListener<ITanxRewardExpressAd>() {

            @Override
            public void onLoaded(List<ITanxRewardExpressAd> adList) {
                // Only the first ad is kept and any others are dropped; a null list and an empty
                // list both become a load failure.
                if (adList != null && !adList.isEmpty()) {
                    adEntity = adList.get(0);
                    hitID = adEntity.getRequestId();
                    ALog.d("tanx:onLoaded, AdType=" + adEntity.getAdType() + ",price:" + adEntity.getBiddingInfo().getAdPrice());
                    if (adCallBackBase != null) {
                        adCallBackBase.onAdLoad(CAdVideoTanxReward.this);
                    }
                } else {
                    ALog.e("tanx: onLoaded: adList is empty");
                    if (adCallBackBase != null) {
                        adCallBackBase.onAdFail("onLoaded: adList is empty");
                    }
                }
            }

            @Override
            public void onTimeOut() {
                ALog.d("tanx: [onTimeOut]");
                // A timeout is reported through the same failure callback as an error, tagged with
                // the position ID.
                if (adCallBackBase != null) {
                    adCallBackBase.onAdFail("onRewardedVideoAdFailed-onTimeOut@" + config.getPosId());
                }
            }

            @Override
            public void onError(TanxError tanxError) {
                DLog.d("tanx: [onRewardedVideoAdFailed]@" + iTanxAdLoader + ", posId=" + config.getPosId() + ",adType=" + config.getAdType());
                if (adCallBackBase != null) {
                    StringBuilder reason = new StringBuilder();
                    // With no error object the reason is generic; otherwise it reads like
                    // "posId=123,err=" followed by the error's string form.
                    if (tanxError == null) {
                        reason.append("onRewardedVideoAdFailed-onError@").append(config.getPosId());
                    } else {
                        reason.append("posId=").append(config.getPosId()).append(",").append("err=").append(tanxError);
                    }
                    adCallBackBase.onAdFail(reason.toString());
                }
            }

            // This callback only logs; load success has already been reported from onLoaded.
            @Override
            public void onRewardVideoCached(ITanxRewardExpressAd rewardVideoAd) {
                ALog.d("tanx: onRewardVideoCached" + ", AdType=" + rewardVideoAd.getAdType() + ",price:" + rewardVideoAd.getBiddingInfo().getAdPrice());
            }
        });
    }

    @Override
    public void showAd(Fragment fragment) {
        // With a detached fragment this returns silently and no show or failure event is sent.
        if (null == fragment || fragment.getActivity() == null) return;
        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        // Calling show before a successful load only logs and returns.
        if (adEntity == null) {
            ALog.e("tanx: showAd: adEntity is null");
            return;
        }
        // The listener is attached before showAd is called on the ad, so the events of this
        // showing go to the current rewardVideoAdListener.
        adEntity.setOnRewardAdListener(new ITanxRewardExpressAd.OnRewardAdListener() {

            @Override
            public void onAdClicked(TanxAdView adView, ITanxRewardVideoAd iTanxRewardVideoAd) {
                rewardVideoAdListener.onAdClick(null);
            }

            @Override
            public void onAdShow(ITanxRewardVideoAd itanxRewardVideoAd) {
                // Overwriting hitID here makes the later reward carry the request ID of the video
                // that was shown.
                hitID = itanxRewardVideoAd.getRequestId();
                rewardVideoAdListener.onAdShowV2("tanx RewardVideo", itanxRewardVideoAd.getRequestId(), true);
            }

            @Override
            public void onRewardArrived(boolean b, int i, Map<String, Object> map) {
                // A reward is forwarded only when the SDK's flag is true; the int and map
                // arguments are not used.
                if (!b) {
                    return;
                }
                rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
            }

            @Override
            public void onVideoComplete() {
                rewardVideoAdListener.onVideoComplete();
            }

            // Skip, player error, commit-success and error events are not forwarded, so callers
            // see only click, show, reward, completion and close.
            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onAdClose() {
                rewardVideoAdListener.onAdClose();
            }

            @Override
            public void onVideoError(TanxPlayerError info) {

            }

            @Override
            public void onClickCommitSuccess(ITanxRewardVideoAd itanxRewardVideoAd) {

            }

            @Override
            public void onExposureCommitSuccess(ITanxRewardVideoAd itanxRewardVideoAd) {

            }

            @Override
            public void onError(TanxError tanxError) {

            }
        });
        adEntity.showAd(activity);
    }

    @Override
    public int getRenderType() {
        return 1;
    }
}
