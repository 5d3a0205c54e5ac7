/*
 * Presents a Baidu ExpressInterstitialAd as a rewarded video in the host ad API. loadAd builds the
 * ad from the application context and posId, registers load and interaction callbacks, and starts
 * loading. A successful load stores the ad in adEntity. Exposure sets hitID and exposureTime,
 * shows a reward tip, tells rewardVideoAdListener, and schedules a cache preload. On close the tip
 * is cancelled, close and reward hits are sent, and onReward then onAdClose are called every time.
 * All three showAd overloads end in showAd(Activity).
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.baidu.BaiduReportService;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.utils.RewardTipUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;

public class CAdFullBaiduReward extends CAdVideoBase<ExpressInterstitialAd> {

    /**
     * Passed as the reason argument of onAdShowV2 and never reassigned in this class.
     */
    private String showReason = "";
    private String hitID;
    /**
     * Zero until the first exposure sets it; the close duration is taken from it.
     */
    private long exposureTime;
    private Activity activity;

    public CAdFullBaiduReward(Activity activity,
                              BaseAdRequestConfig config,
                              AdCallBack<CAdVideoData> adCallBack) {
        super(null, config, adCallBack);
        this.activity = activity;
    }

    /**
     * Unlike a fixed type code, this returns the type from the request config.
     */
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
        // Every callback here is empty; the listener is registered but reacts to nothing.
        ExpressInterstitialAd.InterAdDownloadWindowListener downloadWindowListener =
                new ExpressInterstitialAd.InterAdDownloadWindowListener() {
                    @Override
                    public void onADPermissionShow() {
                    }

                    @Override
                    public void onADPermissionClose() {
                    }

                    @Override
                    public void onADPrivacyClick() {
                    }

                    @Override
                    public void onADPrivacyClose() {
                    }

                    @Override
                    public void adDownloadWindowShow() {
                    }

                    @Override
                    public void adDownloadWindowClose() {
                    }
                };
        // Built with the application context from AdSdkV2 rather than the activity passed to the
        // constructor.
        final ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(AdSdkV2.instance().getApplication(), config.getPosId());
        expressInterstitialAd.setDownloadListener(downloadWindowListener);
        expressInterstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onADLoaded() {
                // adEntity is set only here, so the show methods do nothing until loading has
                // succeeded.
                adEntity = expressInterstitialAd;
                adCallBackBase.onAdLoad(CAdFullBaiduReward.this);
            }

            @Override
            public void onAdClick() {
                rewardVideoAdListener.onAdClick(null);
                hitClick("click", false, hitID);
                // Sets the inherited click flag after the click hit is sent.
                isClick = true;
            }

            @Override
            public void onADExposed() {
                RewardTipUtil.getInstance();
                RewardTipUtil.show();
                // Fallback ID of millis followed by posId, replaced by the SDK's request_id. A
                // non-String value throws in the cast and keeps the fallback, while a null value
                // is assigned as it is.
                hitID = System.currentTimeMillis() + config.getPosId();
                try {
                    hitID = (String) adEntity.getAdDataForKey("request_id");
                    ALog.d("adSdk bdfull  获取 百度 requestId 为" + hitID);
                } catch (Exception e) {
                }
                exposureTime = System.currentTimeMillis();
                ALog.d("adSdk bdfull  baidu 视频曝光: " + config.getAdType());
                rewardVideoAdListener.onAdShowV2(showReason, hitID, true);
                // 延时后开始请求
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AdCacheManagerV2.getInstance();
                        AdCacheManagerV2.startExpToLoad(CacheEventType.exposure);
                    }
                }, AdConfigData.getInstance().getConfig().delayLaMs);
            }

            @Override
            public void onAdCacheFailed() {
            }

            @Override
            public void onADExposureFailed() {
            }

            // A reward is reported and granted on every close, whatever happened during playback,
            // and always before onAdClose.
            @Override
            public void onAdClose() {
                RewardTipUtil.getInstance().cancel();
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                hitReward("reward", hitID);
                ALog.d("adSdk bdfull  baidu onRewardVerify " + config.getAdType());
                rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                rewardVideoAdListener.onAdClose();
                ALog.d("adSdk bdfull  baidu onAdClose");
            }

            @Override
            public void onAdFailed(int code, String message) {
                // Both onAdFailed and onNoAd end the request through onAdFail with the ad type and
                // the SDK message.
                adCallBackBase.onAdFail("adSdk bdfull bdAdType:" + config.getAdType() + "@msg:" + message);
                ALog.d("adSdk bdfull  baidu onAdFailed:" + hitID + "+" + config.getAdType() + "@msg:" + message);
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onNoAd(int i, String message) {
                adCallBackBase.onAdFail("adSdk bdfull  baidu:" + config.getAdType() + "  msg:" + message);
            }
        });
        expressInterstitialAd.load();
    }

    @Override
    public void showAd(Fragment mActivity) {
        // Delegates only when the fragment is attached to an activity; otherwise the call is
        // silently ignored.
        if (mActivity != null && mActivity.getActivity() != null)
            showAd(mActivity.getActivity());
    }

    @Override
    public void showAd(Activity mActivity, AdCallBack advertisingCallBack) {
        if (adEntity != null) {
            showAd(mActivity);
        } else {
            // Only this overload tells the caller when no ad is loaded; the others just log or do
            // nothing.
            advertisingCallBack.onAdFail("广告已经移除");
        }
    }

    @Override
    public void showAd(Activity mActivity) {
        ALog.d("adSdk showAd 百度开始播放 ");
        if (adEntity != null) {
            try {
                ALog.d("adSdk 百度开始播放 " + adEntity.isReady());
                // WebView.resumeTimers acts on every WebView in the process, so timers paused
                // elsewhere are resumed before the ad shows.
                WebView webview = new WebView(AdSdkV2.instance().getApplication());
                webview.resumeTimers();
                adEntity.show();
                ALog.d("adSdk 百度播放结束 ");
                //向百度上报曝光
                BaiduReportService.getInstance().addExposeToBaidu(2, this);
            } catch (Exception e) {
                ALog.d("adSdk 百度错误 " + e.getMessage());
            }
        } else {
            ALog.d("adSdk showAd 百度播放错误 ");
        }
    }
}
