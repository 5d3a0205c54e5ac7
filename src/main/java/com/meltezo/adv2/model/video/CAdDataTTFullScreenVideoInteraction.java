/*
 * Wraps one full-screen video ad from TTAdSdk so the host's video-ad API can load it, show it and
 * hear about its lifecycle. loadAd requests a single vertical ad and reports the outcome through
 * the inherited adCallBackBase, keeping the loaded ad in adEntity. Each showAd first calls
 * adAddListener, which attaches interaction and download listeners that send hit reports and
 * forward events to rewardVideoAdListener. isReward, fixed at construction, decides two things:
 * whether closing the ad grants a reward, and which cache manager is told to preload the next ad
 * after exposure. The hitID, exposureTime and click/download flags live on the instance and are
 * shared across these callbacks.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.FullScreenAdCacheManager;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;

public class CAdDataTTFullScreenVideoInteraction extends CAdVideoBase<TTFullScreenVideoAd> {


    /**
     * Tags hit reports for one impression: either the current millis followed by the posId, or
     * request_id@tag_id taken from the ad's media extra info when that lookup succeeds.
     */
    private String hitID;
    /**
     * Set when the object is built and reset only by showAd(Fragment), so the close duration is
     * measured from whichever of those happened last.
     */
    private Long exposureTime = System.currentTimeMillis();
    /**
     * Set by a download-bar click; the finish and install reports below fire only after it is
     * true.
     */
    protected boolean isClick;

    protected boolean isDownloadFinish;
    protected boolean isInstallFinish;
    protected boolean isStartDownLoad;
    /**
     * When true, closing the ad reports and grants a reward, and exposure triggers a delayed
     * AdCacheManagerV2 preload instead of FullScreenAdCacheManager.
     */
    protected boolean isReward;

    private Activity mActivity;

    /**
     * The super call gets a null ad entity; adEntity is only filled in once the load callback
     * delivers an ad.
     */
    public CAdDataTTFullScreenVideoInteraction(Activity activity,
                                               BaseAdRequestConfig config, boolean isReward, AdCallBack<CAdVideoData> adCallBack) {
        super(null, config, adCallBack);
        this.isReward = isReward;
        this.mActivity = activity;
    }

    @Override
    public void loadAd() {
        //调用广告sdk加载广告
        ALog.d("adSdk fullcc **** 请求全屏广告 adType:" + config.getAdType() + "  posId:" + config.getPosId());
        // A new TTAdNative is made from the stored activity for each call, with one ad requested,
        // the configured width and a height of 0.
        TTAdSdk.getAdManager().createAdNative(mActivity).loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId(config.getPosId())
                        .setExpressViewAcceptedSize(config.getAdWidth(), 0)
                        .setAdCount(1)
                        .setSupportDeepLink(true)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .build(),
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        ALog.d("adSdk fullcc ttfull ：" + getConfig().getAdid() + "@" + getAdType() + "@" + code + "  Message:" + message);
                        // The failure goes to the caller through onAdFail, and hitInfo also
                        // reports it under the "flIf" key; the null-ad branch below calls only
                        // onAdFail.
                        adCallBackBase.onAdFail("ttfull " + getConfig().getAdid() + "@" + getAdType() + "@" + code + "  Message:" + message);
                        hitInfo("flIf", false, "ttfull ：" + getConfig().getAdid() + "@" + getAdType() + "@" + code + "  Message:" + message);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        if (ad == null) {
                            adCallBackBase.onAdFail("TTFullScreenVideoAd fullcc load failed");
                        } else {
                            // adEntity has to be assigned before onAdLoad, because the caller may
                            // call showAd from inside that callback.
                            adEntity = ad;
                            adCallBackBase.onAdLoad(CAdDataTTFullScreenVideoInteraction.this);
                        }
                    }

                    // Both cache callbacks are ignored, so the caller learns of success at load
                    // time and not once the video is cached.
                    @Override
                    public void onFullScreenVideoCached() {
                        //该回调需忽略do nothing
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                    }
                });
    }

    @Override
    public void showAd(Fragment mActivity) {
        adAddListener();
        // Default ID, e.g. posId "P1" gives the current millis digits followed by "P1". It is kept
        // if the media extra map is absent, or if a key is missing and its null toString throws
        // into the empty catch.
        hitID = System.currentTimeMillis() + config.getPosId();
        try {
            if (adEntity != null && adEntity.getMediaExtraInfo() != null)
                hitID = adEntity.getMediaExtraInfo().get("request_id").toString() + "@" + adEntity.getMediaExtraInfo().get("tag_id").toString();

        } catch (Exception e) {
        }
        exposureTime = System.currentTimeMillis();
        //展示广告，并传入广告展示的场景
        if (adEntity != null) {
            // The parameter named mActivity is a Fragment that hides the Activity field of the
            // same name, so the ad is shown on the fragment's host activity.
            adEntity.showFullScreenVideoAd(mActivity.getActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }

    @Override
    public void showAd(Activity mActivity) {
        // This overload sets neither hitID nor exposureTime, so hitID comes only from onAdShow and
        // the close duration counts from the earlier value.
        adAddListener();
        if (adEntity != null) {
            adEntity.showFullScreenVideoAd(mActivity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }

    /**
     * Must run before showFullScreenVideoAd so that the show callbacks reach this object. Each
     * call registers new listeners on the ad, and nothing happens if no ad is loaded yet.
     */
    private void adAddListener() {
        if (adEntity == null) {
            return;
        }
        if (adEntity != null) {
            ALog.d("adSdk fullcc **** 请求全屏广告成功 AdType：" + config.getAdType());
            //设置全屏视频广告交互回调
            final boolean isRd = isReward;
            adEntity.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    //广告展示
                    try {
                        // Computes hitID again at display time, which is where it gets set when
                        // the Activity overload of showAd was used.
                        if (adEntity != null && adEntity.getMediaExtraInfo() != null)
                            hitID = adEntity.getMediaExtraInfo().get("request_id").toString() + "@" + adEntity.getMediaExtraInfo().get("tag_id").toString();
                    } catch (Exception e) {
                    }

                    rewardVideoAdListener.onAdShowV2(null, hitID, isRd);
                    if (isRd) {
                        // new Handler() binds to the calling thread's Looper, so this callback has
                        // to arrive on a thread that has one. The preload waits delayLaMs from the
                        // ad config.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                AdCacheManagerV2.getInstance();
                                AdCacheManagerV2.startExpToLoad(CacheEventType.exposure);
                            }
                        }, AdConfigData.getInstance().getConfig().delayLaMs);
                    } else {
                        FullScreenAdCacheManager.startExpToLoad(CacheEventType.exposure, null);
                    }

                }

                @Override
                public void onAdVideoBarClick() {
                    //广告的下载bar点击
                    hit("click", false);
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onAdClick(null);
                    }
                    isClick = true;
                }

                @Override
                public void onAdClose() {
                    //广告关闭
                    hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                    if (rewardVideoAdListener != null) {
                        // In reward mode the reward is granted on every close, whether the video
                        // finished or was skipped, and it comes before onAdClose.
                        if (isRd) {
                            hit("reward", false);
                            rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                        }
                        rewardVideoAdListener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    //视频播放完成回调
                    hit("video_end", false);
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onVideoComplete();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    hit("skip", false);
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onSkipped();
                    }
                }
            });
            adEntity.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // Only the first progress callback is reported, both as download start and as
                    // a single onDownLoading. The flag is never cleared, so this happens once per
                    // instance.
                    if (!isStartDownLoad) {
                        hit("download", true);
                        isStartDownLoad = true;
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onDownloadStart();
                            rewardVideoAdListener.onDownLoading(totalBytes, currBytes);
                        }
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    hit("download_failed", true);
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onVideoComplete();
                    }
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    // Reported at most once, and only when the download followed a bar click on
                    // this instance.
                    if (isClick && !isDownloadFinish) {
                        isDownloadFinish = true;
                        hit("download_finish", true);
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onDownloadFinished();
                        }
                    }

                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    // The same once-only, click-gated rule as for download finish; only the app
                    // name is copied into the ApkEntity.
                    if (isClick && !isInstallFinish) {
                        isInstallFinish = true;
                        hit("install_finished", true);
                        if (rewardVideoAdListener != null) {
                            ApkEntity apkEntity = new ApkEntity();
                            apkEntity.appName = appName;
                            rewardVideoAdListener.onInstalled(apkEntity);
                        }
                    }
                }
            });

        }
    }

    @Override
    public int getAdType() {
        return 1083;
    }

    @Override
    public int getRenderType() {
        //自渲染，这个不用管
        return 1;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
