/*
 * Wraps one TT full-screen video ad. The constructor requests it, and the load callback optionally
 * rejects ads that TTAdListService reports as repeats before storing the ad and reporting success.
 * renderScreen attaches interaction and download listeners to the stored ad and then shows it.
 * Interaction events update the shared exposure flags and go through eventListener. Download
 * events are counted once per wrapper, using the boolean fields below.
 */
package com.meltezo.adv2.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.tt.TTAdListService;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.List;

public class CAdDataTTInteraction extends CAdBase<TTFullScreenVideoAd> {

    private Activity mActivity;
    private AdCallBack<CAdData> adCallBack;
    /**
     * Hides CAdBase.isClick. Set after a video-bar click, it gates the download_finish and
     * install_finished hits.
     */
    protected boolean isClick;
    /**
     * Each of these flags makes its download hit fire at most once per wrapper.
     */
    protected boolean isDownloadFinish;
    protected boolean isInstallFinish;
    protected boolean isStartDownLoad;

    public CAdDataTTInteraction(Activity mActivity, BaseAdRequestConfig config, AdCallBack<CAdData> adCallBack) {
        super(null, config);
        this.mActivity = mActivity;
        this.adCallBack = adCallBack;
        // The request starts at construction; adCallBack is called without a null check in the
        // load listener, so it must be non-null.
        requestAd();
    }

    private void requestAd() {
        ALog.d("adSdk **** " + "请求全屏广告 adType:" + config.getAdType() + "  posId:" + config.getPosId());
        // Width comes from the config and height 0 is passed; one ad is requested with deep links
        // enabled.
        TTAdSdk.getAdManager().createAdNative(mActivity).loadFullScreenVideoAd(
                new AdSlot.Builder()
                .setCodeId(config.getPosId())
                .setExpressViewAcceptedSize(config.getAdWidth(), 0) // 期望模板渲染的view大小，单位dp
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setOrientation(1) // 设置竖屏
                .build(),
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        ALog.d("adSdk **** " + "请求全屏广告失败 ErrorCode：" + code + "  Message:" + msg);
                        adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + msg);
                    }

                    @Override
                    public void onFullScreenVideoCached() {

                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        // A null ad is reported as a load failure rather than stored.
                        if (ad == null) {
                            adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + "TTFullScreenVideoAd load failed");
                        } else {
                            // When isReatMove is 1, an ad that TTAdListService.isTTRepeat flags is
                            // rejected with a "repeat" failure, and adEntity stays null.
                            if (AdConfigData.getInstance().getConfig().isReatMove == 1) {
                                if (TTAdListService.isTTRepeat(ad, config)) {
                                    adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + "TTFullScreenVideoAd repeat");
                                    return;
                                }
                            }
                            // adEntity is stored before onAdLoad, so the caller can call
                            // renderScreen from inside that callback.
                            adEntity = ad;
                            adCallBack.onAdLoad(CAdDataTTInteraction.this);
                        }
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

                    }
                });
    }


    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public int getRenderType() {
        return 4;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public int getMaterialType() {
        return 10003;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public InteractionType getInteractionType() {
        return null;
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup mContent, List<View> registerViewList, List<View> notRegisterViewList) {
    }


    /**
     * Does nothing if no ad is loaded. Both listeners are attached before showFullScreenVideoAd,
     * so the first events of the showing are not lost.
     */
    @Override
    public void renderScreen(Activity activity) {
        super.renderScreen(activity);
        if (adEntity == null) return;
        ALog.d("adSdk **** " + "请求全屏广告成功 AdType：" + config.getAdType());
        adEntity.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Falls back to the current millis. It is replaced by the media extra "request_id"
                // if present, and "@" plus "tag_id" is appended if present. For example, "r1" and
                // "t9" give "r1@t9", and only a tag gives "<millis>@t9".
                String requestId =  System.currentTimeMillis()+"";
                if(adEntity != null && adEntity.getMediaExtraInfo() != null){
                    Object requestId_ = adEntity.getMediaExtraInfo().get("request_id");
                    Object tag_id = adEntity.getMediaExtraInfo().get("tag_id");
                    if(requestId_ != null){ requestId =  requestId_.toString(); }
                    if(tag_id != null){ requestId += "@"+tag_id.toString(); }
                }
                // hitShow clears the video first-exposure flag before the exposure report and the
                // forward to the caller.
                hitShow("tt", requestId);
                eventListener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                // isClick is set after the report and forward. Download completions that arrive
                // before any bar click are never counted.
                hit("click", false);
                eventListener.onAdClick(null);
                isClick = true;
            }

            @Override
            public void onAdClose() {
                hit("close", false);
                eventListener.onAdClose();
            }

            // Video completion is forwarded as timeOver, which sends no report.
            @Override
            public void onVideoComplete() {
                eventListener.timeOver();
            }

            @Override
            public void onSkippedVideo() {
                hit("skip", false);
                eventListener.onAdSkip();
            }
        });

        adEntity.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            // Called repeatedly while a download is in progress; isStartDownLoad limits the
            // "download" hit to the first call.
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isStartDownLoad) {
                    hit("download", true);
                    isStartDownLoad = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                         String appName) {

            }

            // Not deduplicated: hit is called on each failure callback.
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                hit("download_failed", true);
            }

            // Counted only once, and only if a click was seen on this wrapper.
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (isClick && !isDownloadFinish) {
                    isDownloadFinish = true;
                    hit("download_finish", true);
                }
            }

            // Same gate as download finish: a click must have been seen, and the hit fires at most
            // once.
            @Override
            public void onInstalled(String fileName, String appName) {
                if (isClick && !isInstallFinish) {
                    isInstallFinish = true;
                    hit("install_finished", true);
                }
            }
        });
        // Shows using the GAME_GIFT_BONUS scene with no custom scene name.
        adEntity.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS,null);
    }
}
