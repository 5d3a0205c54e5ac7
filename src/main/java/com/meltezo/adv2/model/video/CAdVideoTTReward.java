/*
 * Loads and shows a rewarded video through the TTAdSdk and passes its events to the callbacks held
 * by the base class. loadAd builds an AdSlot with getAdSlotRewardVideoAd and requests one ad. On
 * success it stores the ad in adEntity and reports onAdLoad. showAd must come after a successful
 * load, because it attaches interaction and download listeners to adEntity and then displays it.
 * hitID is set when the ad is shown and tags the later click, close, reward, download and install
 * reports. When install mode is on at load time, a manager-level listener also forwards download
 * events to the shared StaticHandler.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdInteractionListener;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.adv2.AdSdkUtils;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.baidu.BaiduReportService;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.glob.PickAdManager;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.MixRewardAdCacheManager;
import com.meltezo.adv2.model.task.InstallModeUtils;
import com.meltezo.adv2.tt.TTAdListService;
import com.meltezo.adv2.utils.RewardTipUtil;
import com.meltezo.base.sdk.BuildConfigBase;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;
import com.meltezo.base.sdk.util.Ui;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CAdVideoTTReward extends CAdVideoBase<TTRewardVideoAd> {
    private final String tag = "CAdVideoTTReward";
    /**
     * Tags the click, close, reward and download reports. It is set in onAdShow, so it is null
     * until the ad is first shown.
     */
    private String hitID;
    /**
     * Shared by every instance and assigned in loadAd, so the download and manager callbacks that
     * post to it depend on loadAd having run first.
     */
    private static StaticHandler handler;
    /**
     * Set in onAdShow; onAdClose subtracts it from the close time to report how long the ad was on
     * screen.
     */
    private long exposureTime;
    /**
     * Passed to onAdShowV2 when the ad is shown; it stays empty unless setShowReason is called
     * before showing.
     */
    private String showReason = "";
    /**
     * Set to true in loadAd when InstallModeUtils.isStartCsj() returns true, and never reset in
     * this class. It gates registering the manager listener and forwarding onInstalled.
     */
    private boolean isStartInstallMode = false;

    public CAdVideoTTReward(Activity context, BaseAdRequestConfig adRequestConfig, AdCallBack<CAdVideoData> adCallBack) {
        // The Activity argument is not used; the base class receives null as its context.
        super(null, adRequestConfig, adCallBack);
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public void loadAd() {
        if (InstallModeUtils.isStartCsj()) {
            isStartInstallMode = true;
        }

        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(AdSdkV2.instance().getApplication());
        // The static handler is assigned on every load, before any callback that posts to it can
        // run.
        handler = StaticHandler.getInstance();

        if (isStartInstallMode) {
            // The manager-level listener is registered only in install mode, and again on each
            // load made in that mode.
            ttAdManager.register(listener);
        }

        mTTAdNative.loadRewardVideoAd(getAdSlotRewardVideoAd(config.getPosId()), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The failure is reported first; the error-code check below only adds one more
                // report. Codes match by string prefix, so if ttErrCodeUpd holds 400, code 40018
                // matches because "40018" starts with "400".
                adCallBackBase.onAdFail("adSdk " + config.getAdType() + "@msg" + code + message);
                if (AdConfigData.getInstance().getConfig().ttErrCodeUpd != null && AdConfigData.getInstance().getConfig().ttErrCodeUpd.size() > 0) {
                    boolean flag = false;
                    for (Long i : AdConfigData.getInstance().getConfig().ttErrCodeUpd) {
                        if (("" + code).startsWith(i + "")) {
                            flag = true;
                        }
                    }
                    if (flag) {
                        hitInfo("tt_er_up", false, "errCode @" + code + "@ " + message);
                    }
                }
                ALog.d("adSdk loadRewardVideoAdFail " + config.getAdType() + "@msg:" + code + message);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                // The success report is sent before the repeat check, so an ad that is filtered
                // out still counts as a successful SDK request.
                hit("req_success_sdk", false);
                // When isReatMove is 1 and the repeat check matches, the ad is dropped and
                // onAdFail is reported, and adEntity is left unchanged.
                if (AdConfigData.getInstance().getConfig().isReatMove == 1 && TTAdListService.isTTRepeat(ad, config)) {
                    ALog.d("adSdk " + config.getAdType() + "@msg" + " 重复广告过滤");
                    adCallBackBase.onAdFail("adSdk " + config.getAdType() + "@msg" + " 重复广告过滤");
                } else {
                    adEntity = ad;
                    adCallBackBase.onAdLoad(CAdVideoTTReward.this);
                }

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    /**
     * Builds the request slot for codeId. adType is reduced only to choose between the two builder
     * shapes: a value above 100000 is divided by 100, then a value above 10000 is divided by 10.
     * So 101500 becomes 1015, 10150 becomes 1015, and 1015123 becomes 10151 and then 1015; all
     * three take the first branch.
     */
    private AdSlot getAdSlotRewardVideoAd(String codeId) {
        int adType = config.getAdType();
        if (adType > 100000) {
            adType = adType / 100;
        }
        if (adType > 10000) {
            adType = adType / 10;
        }
        // Media extra that carries user and ad identifiers. It stays an empty object when no
        // UserProperty is set, and a JSONException leaves it filled only up to the failing key.
        JSONObject jsonObject = new JSONObject();
        UserProperty userProperty = AdSdkV2.instance().getUserProperty();
        if (userProperty != null) {
            try {
                jsonObject.put("appId", AdSdkV2.instance().getAppId());
                jsonObject.put("userId", userProperty.getUserid());
                jsonObject.put("deviceId", userProperty.getDevice_id());
                jsonObject.put("adId", config.getAdid());
                jsonObject.put("os", "android");
                jsonObject.put("channel", userProperty.getActiveChannel());
                jsonObject.put("ecpm", config.getCoefEcpm());
                jsonObject.put("ip", AdConfigData.getInstance().getConfig().ip);
                jsonObject.put("imei", userProperty.getImei());
                jsonObject.put("oaid", userProperty.getOaid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This branch differs from the other only in not calling setImageAcceptedSize.
        if (adType == 1015) {
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID(BuildConfigBase.USER_ID)//用户id
                    .setOrientation(TTAdConstant.VERTICAL)//设置期望视频播放的方向，为TTAdConstant.HORIZONTAL或TTAdConstant.VERTICAL
                    .setMediaExtra(jsonObject.toString());
            // When ttSeqFlag is 1, the slot also carries primeRit and the current value of the
            // shared request counter as its load sequence.
            if (AdConfigData.getInstance().getConfig().ttSeqFlag == 1) {
                Long primeRit = AdConfigData.getInstance().getConfig().primeRit;
                adSlotBuilder.setPrimeRit(primeRit + "");
                adSlotBuilder.setAdloadSeq(AdCacheManagerV2.getInstance().reqNum.get());
            }
            return adSlotBuilder.build();
        } else {
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setImageAcceptedSize(Ui.getScreenWidth(), Ui.getScreenHeight())
                    .setUserID(BuildConfigBase.USER_ID)//用户id
                    .setOrientation(TTAdConstant.VERTICAL)//设置期望视频播放的方向，为TTAdConstant.HORIZONTAL或TTAdConstant.VERTICAL
                    .setMediaExtra(jsonObject.toString());
            if (AdConfigData.getInstance().getConfig().ttSeqFlag == 1) {
                Long primeRit = AdConfigData.getInstance().getConfig().primeRit;
                adSlotBuilder.setPrimeRit(primeRit + "");
                adSlotBuilder.setAdloadSeq(AdCacheManagerV2.getInstance().reqNum.get());
                ALog.d("adSdk tt AdloadSeq is " + AdCacheManagerV2.getInstance().reqNum.get() + " primeRite:" + primeRit);
            }
            return adSlotBuilder.build();
        }
    }


    @Override
    public void showAd(Fragment fragment) {
        // Does nothing when the fragment or its activity is null.
        if (fragment != null && fragment.getActivity() != null)
            this.showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity fragmentActivity) {
        // Requires adEntity to have been set by a successful load. Both listeners are attached
        // before showRewardVideoAd is called.
        adEntity.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // The fallback id is the current time followed by posId. The SDK request id
                // replaces it when getTTReqId succeeds; any exception keeps the fallback.
                hitID = System.currentTimeMillis() + config.getPosId();
                try {
                    hitID = AdSdkUtils.getTTReqId(adEntity);
                } catch (Exception e) {

                }
                RewardTipUtil.getInstance().show();
                exposureTime = System.currentTimeMillis();
                ALog.d("adSdk **** 视频曝光: " + config.getAdType());
                rewardVideoAdListener.onAdShowV2(showReason, hitID, true);
                // After delayLaMs milliseconds, asks the cache manager to start loading for the
                // exposure event. new Handler() binds to the looper of the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                    }
                }, AdConfigData.getInstance().getConfig().delayLaMs);

            }

            @Override
            public void onAdVideoBarClick() {
                if (rewardVideoAdListener != null) {
                    AdInfoEntity bean = new AdInfoEntity(hitID);
                    rewardVideoAdListener.onAdClick(bean);
                }
                hitClick("click", false, hitID);
                // Marks that the user clicked; the download-finish and install reports below are
                // sent only after this.
                isClick = true;
            }

            @Override
            public void onAdClose() {
                RewardTipUtil.getInstance().cancel();
                // Reports the time on screen: shown at 1000 ms and closed at 31000 ms gives 30000.
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                rewardVideoAdListener.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                rewardVideoAdListener.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                ALog.d("adSdk AdType" + " onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code,
                                       String msg) {

            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // reqId prefers hitID and falls back to the SDK request id only when hitID is
                // empty. An exception from parsing the bundle or looking up the id leaves msg
                // empty and reqId as it was.
                String reqId = hitID;
                boolean isValid = isRewardValid;
                String msg = "";
                try {
                    RewardBundleModel bundleModel = new RewardBundleModel(extraInfo);
                    if (TextUtils.isEmpty(reqId)) {
                        reqId = AdSdkUtils.getTTReqId(adEntity);
                    }
                    msg = bundleModel.getServerErrorMsg();
                } catch (Exception e) {
                    //放心捕获异常
                }
                AdInfoEntity bean = new AdInfoEntity(reqId);
                // An invalid reward with ttEr set to 1 marks the bean invalid, resets this
                // config's ecpm to 1 and clears cached ads of type csj. When sCsjExposureCount is
                // positive, it also tells PickAdManager to skip that many such ads. The message
                // gets " ," plus getCoefEcpm before and after the reset appended.
                if (!isValid && AdConfigData.getInstance().getConfig().ttEr == 1) {
                    double preEcpm = config.getCoefEcpm();
                    config.setEcpm(1d);
                    msg = msg + " ," + preEcpm + "-" + config.getCoefEcpm();
                    bean.rewardInvalid = true;
                    bean.rewardInvalidMsg = msg;
                    MixRewardAdCacheManager.tryClearCacheByAdType("csj");
                    int csjNum = AdConfigData.getInstance().getConfig().sCsjExposureCount;
                    ALog.d("adSdk **** 穿山甲奖励无效: " + config.getAdType() + ",msg:" + msg + ",sCsjExposureCount:" + csjNum);
                    if (csjNum > 0) {
                        PickAdManager.getInstance().setSkipCsjAdNum(AdConfigData.getInstance().getConfig().sCsjExposureCount);
                    }
                }
                // The reward is forwarded whether it is valid or not; the bean's rewardInvalid
                // flag tells the listener which.
                rewardVideoAdListener.onReward(bean);
            }

            @Override
            public void onSkippedVideo() {
                rewardVideoAdListener.onSkipped();
                hit("skip", false);
            }
        });
        adEntity.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active-download callback reports. isStartDownLoad stops later
                // progress callbacks from repeating it.
                if (!isStartDownLoad) {
                    hit("download", true);
                    isStartDownLoad = true;
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onDownloadStart();
                    }
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                hit("download_failed", true);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                ALog.d("CAdVideoTTReward", "onDownloadFinished: " + fileName + " " + appName + " isClick:" + isClick + " isDownloadFinish:" + isDownloadFinish + " " + totalBytes);
                // Reported once, and only if the user clicked this ad. The listener is also posted
                // to the static handler with MSG_SET_LISTENER.
                if (isClick && !isDownloadFinish) {
                    isDownloadFinish = true;
                    hitDownloadAbout("download_finish", true, hitID, appName);
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onDownloadFinished();
                    }
                    handler.sendMessage(handler.obtainMessage(StaticHandler.MSG_SET_LISTENER, rewardVideoAdListener));
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                ALog.d("CAdVideoTTReward", "onInstalled: " + fileName + " " + appName + " isClick:" + isClick + " isInstallFinish:" + isInstallFinish);
                // The install is reported once after a click; the listener receives the ApkEntity
                // only in install mode.
                if (isClick && !isInstallFinish) {
                    isInstallFinish = true;
                    hitDownloadAbout("install_finished", true, hitID, appName);
                    if (rewardVideoAdListener != null && isStartInstallMode) {
                        ApkEntity apkEntity = new ApkEntity();
                        apkEntity.appName = appName;
                        apkEntity.apkFrom = ApkEntity.ApkFrom.CSJ;
                        apkEntity.hitIndex = hitID;
                        rewardVideoAdListener.onInstalled(apkEntity);
                    }
                }
            }
        });
        adEntity.showRewardVideoAd(fragmentActivity);
        // After the ad is displayed, the exposure is added to BaiduReportService for this ad.
        BaiduReportService.getInstance().addExposeToBaidu(1, this);
    }

    @Override
    public void showAd(Activity fragmentActivity, AdCallBack adCallBack) {
        // Without a loaded ad, the failure goes to the given callback and nothing is shown.
        if (adEntity != null) {
            showAd(fragmentActivity);
        } else {
            adCallBack.onAdFail("广告已经移除");
        }

    }

    public void setShowReason(String showReason) {
        this.showReason = showReason;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    /**
     * Manager-level listener, registered in loadAd only in install mode. For event type 101 it
     * copies the app fields from the map into an ApkEntity, posts it to the static handler with
     * MSG_DOWNLOAD_NOT_INSTALL and reports download_not_install. If a map value has the wrong
     * type, the cast throws; the exception is caught and logged, so nothing is posted or reported.
     */
    private final TTAdInteractionListener listener = new TTAdInteractionListener() {
        @Override
        public void onAdEvent(int type, Map map) {
            ALog.d(tag, "onAdEvent type:" + type + " map:" + map);
            if (type == 101) {
                try {
                    ApkEntity apkEntity = new ApkEntity();
                    apkEntity.appName = (String) map.get("app_name");
                    apkEntity.apkFrom = ApkEntity.ApkFrom.CSJ;
                    apkEntity.pkgName = (String) map.get("package_name");
                    apkEntity.hitIndex = hitID;
                    apkEntity.csjObj = new ApkEntity.CsjObj((String) map.get("app_icon_url"), (Integer) map.get("event_id"), (String) map.get("package_name"),
                            (String) map.get("event_token"), (String) map.get("app_name"));
                    handler.sendMessage(handler.obtainMessage(StaticHandler.MSG_DOWNLOAD_NOT_INSTALL, apkEntity));
                    hitDownloadAbout("download_not_install", true, hitID, apkEntity.appName);
                } catch (Exception e) {
                    ALog.e(tag, "onAdEvent error: " + e.getMessage());
                }
            }

        }
    };
}
