/*
 * Wraps a RewardVideoAd from the mobads SDK in the CAdVideoBase contract. loadAd builds the SDK
 * object against the application context, sets its download policy, user ID, an extra-info JSON
 * and optional shared request parameters, then starts the load. Success is reported only once the
 * video file has downloaded and the SDK says it is ready; the plain load callback only logs. The
 * exposure callback sets hitID and exposureTime, which the click, close and reward reports reuse,
 * and showAd plays mRewardVideoAd, which is kept apart from adEntity.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.baidu.BaiduReportService;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.utils.RewardTipUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CAdVideoBaiduReward extends CAdVideoBase<RewardVideoAd> {

    private String hitID;
    /**
     * Set at the start of every loadAd, before any callback, so it is non-null even when the load
     * later fails; adEntity gets it only after the video downloads.
     */
    private RewardVideoAd mRewardVideoAd;
    private String showReason = "";
    private long exposureTime;

    public CAdVideoBaiduReward(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> callBack) {
        // The activity argument is dropped; loading uses the application context.
        super(null, config, callBack);
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public boolean isAdEntityValid() {
        // The isReady check makes an ad whose download finished but could not be played count as
        // invalid, even though adEntity is set.
        return adEntity != null && ((RewardVideoAd) adEntity).isReady();
    }

    @Override
    public void loadAd() {
        RewardVideoAd.RewardVideoAdListener adListener = new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onAdShow() {
                RewardTipUtil.getInstance().show();
                //百度sdk在这个回调里取得有requestId
                hitID = System.currentTimeMillis() + config.getPosId();
                try {
                    hitID = (String) mRewardVideoAd.getAdDataForKey("request_id");
                    ALog.d("adSdk 获取 百度 requestId 为" + hitID);
                } catch (Exception e) {

                }
                // Close reports the watch time as the time since this moment.
                exposureTime = System.currentTimeMillis();
                ALog.d("adSdk baidu 视频曝光: " + config.getAdType());
                rewardVideoAdListener.onAdShowV2(showReason, hitID, true);
                // new Handler() binds to the looper of the thread running this callback; after
                // delayLaMs milliseconds the cache manager starts loading the next ad because of
                // this exposure.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                    }
                }, AdConfigData.getInstance().getConfig().delayLaMs);

            }

            @Override
            public void onAdClick() {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick(null);
                }
                hitClick("click", false, hitID);
                // The flag is set only after the click has been reported.
                isClick = true;
            }

            @Override
            public void onAdClose(float playScale) {
                RewardTipUtil.getInstance().cancel();
                // Duration and hitID both come from onAdShow.
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClose();
                }
                ALog.d("adSdk baidu onAdClose");
            }

            @Override
            public void onAdFailed(String msg) {
                adCallBackBase.onAdFail("adSdk bdAdType:" + config.getAdType() + "@msg:" + msg);
                // hitID is still null here unless an earlier exposure set it.
                ALog.d("adSdk baidu onAdFailed:" + hitID + "+" + config.getAdType() + "@msg:" + msg);
            }

            @Override
            public void onVideoDownloadSuccess() {
                // Load success is decided here, not in onAdLoaded, so the caller is told only once
                // the video is stored on the device.
                adEntity = mRewardVideoAd;
                boolean ready = mRewardVideoAd.isReady();
                if (ready) {
                    adCallBackBase.onAdLoad(CAdVideoBaiduReward.this);
                    ALog.d("adSdk baidu onVideoDownloadSuccess");
                } else if (!mRewardVideoAd.isReady()) {
                    ALog.d("adSdk baidu onVideoDownloadSuccess isReady false");
                    adCallBackBase.onAdFail("adSdk bdAdType:" + config.getAdType() + "@msg: isReady false");
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                // A failed download ends the request as a failure even after onAdLoaded fired.
                ALog.d("adSdk baidu onVideoDownloadFailed:" + hitID + "+" + config.getAdType());
                adCallBackBase.onAdFail("adSdk bdAdType:" + config.getAdType() + "@msg: onVideoDownloadFailed");
            }

            @Override
            public void playCompletion() {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                }
            }

            @Override
            public void onAdLoaded() {
                // Logging only; waiting for the download keeps a request from reporting success
                // twice.
                ALog.d("adSdk baidu onAdLoaded");
            }

            @Override
            public void onAdSkip(float playScale) {
                ALog.d("adSdk baidu onAdSkip");
            }

            @Override
            public void onRewardVerify(boolean arg0) {
                // The boolean from the SDK is not checked, so every verify callback is reported as
                // a reward.
                hitReward("reward", hitID);
                ALog.d("adSdk baidu onRewardVerify " + config.getAdType());
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                }
            }

        };
        // The application context is used so the ad object does not hold the Activity.
        mRewardVideoAd = new RewardVideoAd(AdSdkV2.instance().getApplication(), config.getPosId(), adListener, false);
        // Download-confirm policy comes from remote config and is passed to the SDK as it stands.
        int p = AdConfigData.getInstance().getConfig().bdDownP;
        mRewardVideoAd.setDownloadAppConfirmPolicy(p);
        UserProperty userProperty = AdSdkV2.instance().getUserProperty();
        if (userProperty != null) {
            // Concatenating with "" turns the user ID into a String whatever its type.
            mRewardVideoAd.setUserId("" + userProperty.getUserid());
        }
        // Without a user property the SDK receives "{}" as extra info.
        JSONObject extra = new JSONObject();
        if (userProperty != null) {
            try {
                extra.put("appId", AdSdkV2.instance().getAppId());
                extra.put("userId", userProperty.getUserid());
                extra.put("deviceId", userProperty.getDevice_id());
                extra.put("adId", config.getAdid());
                extra.put("os", "android");
                extra.put("channel", userProperty.getActiveChannel());
                extra.put("ecpm", config.getCoefEcpm());
                extra.put("ip", AdConfigData.getInstance().getConfig().ip);
                extra.put("imei", userProperty.getImei());
                extra.put("oaid", userProperty.getOaid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Shared request parameters from BaiduReportService are applied only when present; both
        // branches end in the same load call.
        RequestParameters mRequestParameters = BaiduReportService.getInstance().getReqParam();
        mRewardVideoAd.setExtraInfo(extra.toString());
        if (mRequestParameters == null) {
            mRewardVideoAd.load();
        } else {
            mRewardVideoAd.setRequestParameters(mRequestParameters);
            mRewardVideoAd.load();
        }
    }

    @Override
    public void showAd(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        showAd(fragment.getActivity());
    }


    @Override
    public void showAd(Activity activity, AdCallBack back) {
        // Checks mRewardVideoAd, not adEntity, so this passes as soon as loadAd has run, even if
        // the download never finished.
        if (mRewardVideoAd != null) {
            showAd(activity);
        } else {
            back.onAdFail("广告已经移除");
        }
    }

    /**
     * The activity parameter is not used.
     */
    @Override
    public void showAd(Activity activity) {
        ALog.d("adSdk showAd 百度开始播放 ");
        if (mRewardVideoAd != null) {
            try {
                ALog.d("adSdk 百度开始播放 " + mRewardVideoAd.isReady());
                // WebView.resumeTimers acts on every WebView in the process, so this restarts
                // JavaScript and layout timers that another screen may have paused, before the ad
                // is shown.
                WebView webView = new WebView(AdSdkV2.instance().getApplication());
                webView.resumeTimers();
                mRewardVideoAd.show();
                ALog.d("adSdk 百度播放结束 ");
                // Unlike the other reward wrapper, the exposure report is skipped when show()
                // throws, because it sits inside the try block.
                BaiduReportService.getInstance().addExposeToBaidu(2, this);
            } catch (Exception e) {
                ALog.d("adSdk 百度错误 " + e.getMessage());
            }
        } else {
            ALog.d("adSdk showAd 百度播放错误 ");
        }
    }

    /**
     * The value is passed to onAdShowV2 at exposure, so it has to be set before showAd.
     */
    public void setShowReason(String showReason) {
        this.showReason = showReason;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

}
