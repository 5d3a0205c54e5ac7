/*
 * Wraps one parsed HCAd for a feed slot and exposes its content, media views and interaction hooks
 * to the host. Getters read hcAd.ad_content and fall back to null, -1 or an empty string when it
 * is absent, while the media builders report malformed data through reportError before giving up.
 * The video container, shake view and close button are kept in fields, so later setters such as
 * setVideoMute or setAutoPlayConfig forward to them, and values set earlier are applied when a
 * view is built. Clicks, impressions and downloads go through the FeedEventHandler made in the
 * constructor, and registerClickViews wires the host listener and the shake callback into it.
 */
package com.elravo.adn.huichuan.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.extend.ShakeParams;
import com.elravo.adn.huichuan.CustomVideoSource;
import com.elravo.adn.huichuan.api.HcSdkConfig;
import com.elravo.adn.huichuan.api.HcSlotConfig;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.constant.AdTypeUtils2;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.HCAdAction;
import com.elravo.adn.huichuan.data.HCAdContent;
import com.elravo.adn.huichuan.data.HCAdVideoAliyun;
import com.elravo.adn.huichuan.feedback.FeedbackManager;
import com.elravo.adn.huichuan.feedback.FeedbackParams;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.utils.log.Log2;
import com.elravo.adn.huichuan.view.AdActionReporter;
import com.elravo.adn.huichuan.view.feed.event.FeedEventHandler;
import com.elravo.adn.huichuan.view.ui.widget.CloseButtonView;
import com.elravo.api.CustomizeVideo;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.IDownloadConfirmListener;
import com.elravo.api.IFetchDownloadApkInfoCallback;
import com.elravo.api.MediaViewInfo;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.download.AbstractApkInfoFetcher;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.constant.AdClickAction;
import com.elravo.sdk.download.HCDownloadAdListener;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.NoahNativeShakeView;
import com.elravo.sdk.service.ShakeCallback;

import java.util.ArrayList;
import java.util.List;

public class FeedAdImpl implements FeedAd {
    private FeedEventHandler eventHandler;
    private HCAd hcAd;
    private FeedAdListener adClickListener;
    private CloseButtonView closeView;
    /**
     * The constructor stores the same config in this field and in slot. slot supplies the shake
     * slot key and the interactive flag, and adSlotData supplies the close button config and the
     * video display rate.
     */
    private HcSlotConfig adSlotData;
    private NoahNativeShakeView shakeView;
    private VideoAdListener videoAdListener;
    private FeedVideoContainer videoView;
    /**
     * These defaults are applied to a video view built later, so calls made before getVideoView
     * still take effect.
     */
    private boolean videoMute = true;
    private boolean closeHidden;
    private int autoPlayConfig = 2;
    /**
     * This stays null until setDownloadHelper is called, and fetchDownloadApkInfo and
     * getDownloadApkInfo check for that.
     */
    private AbstractApkInfoFetcher downloadHelper;

    private HcSlotConfig slot;
    private String sid;
    /**
     * The slot's load duration in milliseconds, used as the upper bound in getExpireTime.
     */
    private long expireTime;

    public void setCustomDownLoadListener(IDownloadConfirmListener downLoadConfirmListener) {
        if (eventHandler != null) {
            eventHandler.setCustomDownLoadListener(downLoadConfirmListener);
        }
    }

    public void setDownloadHelper(AbstractApkInfoFetcher downloadHelper) {
        this.downloadHelper = downloadHelper;
    }


    public FeedAdImpl(HcSlotConfig adSlotData, HCAd hcAd) {
        this.hcAd = hcAd;
        this.adSlotData = adSlotData;
        this.slot = adSlotData;
        // The event handler is created once here, so the setters that forward to it work from
        // construction onward.
        this.eventHandler = new FeedEventHandler(this, adSlotData, hcAd);
        expireTime = adSlotData.getLoadDuration();
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public HCAd getAd() {
        return hcAd;
    }

    public String getAppLogoUrl() {
        if (hcAd.ad_content != null) {
            return hcAd.ad_content.app_logo_url;
        }
        return null;
    }

    public String getTitle() {
        if (hcAd.ad_content != null) {
            return hcAd.ad_content.source;
        }
        return null;
    }

    /**
     * @return 广告有效期毫秒值
     */
    @Override
    public long getExpireTime() {

        // The server value is in seconds and is capped by the slot duration. For example,
        // expired_time 300 with a load duration of 600000 gives min(300000, 600000) = 300000, and
        // expired_time 0 gives 600000.
        return hcAd.expired_time > 0L ?
                Math.min(hcAd.expired_time * 1000L, expireTime)
                : expireTime;
    }

    public String getDescription() {
        if (hcAd.ad_content != null) {
            return hcAd.ad_content.title;
        }
        return null;
    }

    public String getButtonWords() {
        if (hcAd.ad_content != null) {
            return hcAd.ad_content.button_words;
        }
        return null;
    }

    public double getDspPriority() {
        if (hcAd.ad_content != null) {
            // A missing or unparsable dsp_priority yields -1.
            return StringUtils2.parseDouble(hcAd.ad_content.dsp_priority, -1d);
        }
        return -1;
    }

    public String getAccountId() {
        if (hcAd.ad_content != null) {
            return hcAd.ad_content.account_id;
        }
        return null;
    }

    public int getInd1() {
        return hcAd.ind1;
    }

    public int getInd2() {
        return hcAd.ind2;
    }

    public int getInd3() {
        return hcAd.ind3;
    }

    public String getAdId() {
        return hcAd.ad_id;
    }

    /**
     * Builds an AdImage list from the up to three image URLs in the content. It returns null only
     * when the style check fails or the content is missing.
     */
    public List<AdImage> getImageList(boolean ignoreStyleCheck) {
        String style = hcAd.style;
        List<AdImage> hcAdImageList = new ArrayList<>();
        // Unknown styles are rejected unless the caller passes ignoreStyleCheck, in which case the
        // error is reported and null is returned.
        if (!ignoreStyleCheck && !AdTypeUtils2.isKnownType(style)) {
            reportError(AdErrorCode.AD_STYLE_NOT_SUPPORT);
            return null;
        } else {
            HCAdContent adContent = hcAd.ad_content;
            if (adContent == null) {
                if (HcSdkConfig.DEBUG) {
                    Log2.e("HCFeedAd", "【HC】【Feed】getImageList : HCAdContent null");
                }
                reportError(AdErrorCode.AD_DATA_INCOMPLETE);
                return null;
            }
            // Each non-empty image slot adds one AdImage, in the order 1, 2, 3. Type and size are
            // read from the img_1 fields, and height defaults to 16 and width to 9 when they do
            // not parse.
            if (!TextUtils.isEmpty(adContent.img_1)) {
                AdImage noahImage = new AdImage();
                noahImage.setImageUrl(adContent.img_1);
                noahImage.setImageType(adContent.img_1_type);
                noahImage.setHeight(StringUtils2.parseInt(adContent.img_1_height, 16));
                noahImage.setWidth(StringUtils2.parseInt(adContent.img_1_width, 9));
                hcAdImageList.add(noahImage);
            }
            if (!TextUtils.isEmpty(adContent.img_2)) {
                AdImage noahImage = new AdImage();
                noahImage.setImageUrl(adContent.img_2);
                noahImage.setImageType(adContent.img_1_type);
                noahImage.setHeight(StringUtils2.parseInt(adContent.img_1_height, 16));
                noahImage.setWidth(StringUtils2.parseInt(adContent.img_1_width, 9));
                hcAdImageList.add(noahImage);
            }
            if (!TextUtils.isEmpty(adContent.img_3)) {
                AdImage noahImage = new AdImage();
                noahImage.setImageUrl(adContent.img_3);
                noahImage.setImageType(adContent.img_1_type);
                noahImage.setHeight(StringUtils2.parseInt(adContent.img_1_height, 16));
                noahImage.setWidth(StringUtils2.parseInt(adContent.img_1_width, 9));
                hcAdImageList.add(noahImage);
            }
            // The shape checks only report. The list is still returned, so a three-image style
            // with two URLs yields a two-element list plus an AD_DATA_INCOMPLETE report.
            if (AdTypeUtils2.isTypeOneGroup(style) && hcAdImageList.isEmpty()) {
                if (HcSdkConfig.DEBUG) {
                    Log2.e("HCFeedAd", "【HC】【Feed】getImageList -> BigImageMode : hcAdImageList empty");
                }
                reportError(AdErrorCode.AD_DATA_INCOMPLETE);
            } else if (AdTypeUtils2.isTypeThreeGroup(style) && hcAdImageList.size() < 3) {
                if (HcSdkConfig.DEBUG) {
                    Log2.e("HCFeedAd", "【HC】【Feed】getImageList -> ThreeImageMode : hcAdImageList size wrong : " + +hcAdImageList.size());
                }
                reportError(AdErrorCode.AD_DATA_INCOMPLETE);
            }
            return hcAdImageList;
        }
    }

    public String getAction() {
        HCAdAction hcAdAction = hcAd.ad_action;
        if (hcAdAction != null) {
            return hcAdAction.action;
        }
        // Returns an empty string rather than null when the ad has no action block.
        return "";
    }

    public String getShowStyle() {
        if (HcSdkConfig.DEBUG) {
            Log2.d("HCFeedAd", "【HC】【Feed】getShowStyle : " + hcAd.style + ", styleName = "
                    + AdTypeUtils2.getTypeDescription(hcAd.style));
        }
        return hcAd.style;
    }

    /**
     * @param context     上下文
     * @param mediaConfig 视频view的配置
     * @return 视频播放view
     */
    public View getVideoView(Context context, MediaViewInfo mediaConfig) {
        HCAdContent adContent = hcAd.ad_content;
        if (adContent == null) {
            if (HcSdkConfig.DEBUG) {
                Log2.e("HCFeedAd", "【HC】【Feed】getVideoView : HCAdContent null");
            }
            return null;
        }

        // For a live-video ad with no parsed video block, one is built from video_url and stored
        // back on the content, so a later getCustomizeVideo also finds it.
        HCAdVideoAliyun hcAdVideoAliyun = adContent.getAliyunVideo();
        if (HCAdUtil.isVideoLiveAd(hcAd) && hcAdVideoAliyun == null) {
            hcAdVideoAliyun = new HCAdVideoAliyun();
            hcAdVideoAliyun.ld_video_uri = adContent.video_url;
            adContent.setAliyunVideo(hcAdVideoAliyun);
        }

        if (hcAdVideoAliyun == null) {
            if (HcSdkConfig.DEBUG) {
                Log2.e("HCFeedAd", "【HC】【Feed】getVideoView : HCAdVideoAliyun null");
            }
            reportError(AdErrorCode.AD_DATA_INCOMPLETE);
            return null;
        }
        String aliyunVideoUrl;
        // The fd URI is used only when shield mode is on and that URI is non-empty; otherwise the
        // ld URI is used. An empty result ends with AD_URL_EMPTY.
        if (HcSdkConfig.isShieldEnabled() && !TextUtils.isEmpty(hcAdVideoAliyun.fd_video_uri)) {
            aliyunVideoUrl = hcAdVideoAliyun.fd_video_uri;
        } else {
            aliyunVideoUrl = hcAdVideoAliyun.ld_video_uri;
        }

        if (TextUtils.isEmpty(aliyunVideoUrl)) {
            if (HcSdkConfig.DEBUG) {
                Log2.e("HCFeedAd", "【HC】【Feed】getVideoView : aliyunVideoUrl empty");
            }
            reportError(AdErrorCode.AD_URL_EMPTY);
            return null;
        }
        // Each call builds a new container and replaces the stored videoView, so mute, pause,
        // replay and destroy act on the latest one only.
        videoView = new FeedVideoContainer(context);
        // The inner view is created with the application context, while the container uses the
        // caller's context.
        FeedVideoView feedVideoView = new FeedVideoView(HcSdkConfig.getAppContext(), mediaConfig);
        feedVideoView.setShowProgress(HcSdkConfig.isCdnEnabled());
        feedVideoView.bind(hcAd, aliyunVideoUrl, adContent.img_1);
        feedVideoView.setInteractive(slot.flagged);
        feedVideoView.setVideoAdListener(videoAdListener);

        // Here the width and height fall back to 16 and 9 when the img_1 fields do not parse.
        feedVideoView.setVideoSize(StringUtils2.parseInt(hcAd.ad_content.img_1_width, 16),
                StringUtils2.parseInt(hcAd.ad_content.img_1_height, 9), adSlotData.getVerticalTypeDisplayRate());
        // Applies the mute and autoplay values recorded before the view existed.
        feedVideoView.setMute(videoMute);
        feedVideoView.setAutoPlayConfig(autoPlayConfig);
        videoView.setVideoView(feedVideoView);
        return videoView;
    }

    /**
     * Uses the same URL choice as getVideoView, but returns null without reporting errors and does
     * not build a block for live ads.
     */
    public CustomizeVideo getCustomizeVideo() {
        HCAdContent adContent = hcAd.ad_content;
        if (adContent == null) {
            return null;
        }

        HCAdVideoAliyun hcAdVideoAliyun = adContent.getAliyunVideo();
        if (hcAdVideoAliyun == null) {
            return null;
        }
        String aliyunVideoUrl;
        if (HcSdkConfig.isShieldEnabled() && !TextUtils.isEmpty(hcAdVideoAliyun.fd_video_uri)) {
            aliyunVideoUrl = hcAdVideoAliyun.fd_video_uri;
        } else {
            aliyunVideoUrl = hcAdVideoAliyun.ld_video_uri;
        }
        if (TextUtils.isEmpty(aliyunVideoUrl)) {
            return null;
        }
        return new CustomVideoSource(hcAd, aliyunVideoUrl);
    }

    public int getFeedStyle() {
        return 0;
    }

    public NoahNativeShakeView createShakeView(Context context, int style, long pollInterval, int duration, float sensitivity, int orientationMode) {
        // Any previous shake view is hidden and recycled first, so at most one is held per ad.
        recycleShakeView();
        shakeView = NoahNativeShakeView.createShakeView(context, slot.getSlotKey(), style, pollInterval, duration, sensitivity, orientationMode, false);
        return shakeView;
    }

    private void recycleShakeView() {
        if (shakeView != null) {
            shakeView.setVisibility(View.GONE);
            shakeView.recycle();
            shakeView = null;
        }
    }

    public CloseButtonView createCloseView(Context context) {
        // A previous close button is detached from its parent before a new one replaces it.
        if (closeView != null) {
            DisplayUtils.removeFromParent(closeView);
        }
        closeView = CloseButtonView.create(context, adSlotData);
        return closeView;
    }

    public void showCloseViewDelayed() {
        // After one second the close button is shown unless setCloseHidden(true) was called.
        // closeHidden is read when the task runs, and nothing happens if createCloseView was never
        // called.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (closeView != null) {
                    closeView.setVisibility(closeHidden ? View.GONE : View.VISIBLE);
                }
            }
        }, 1000L);
    }

    /**
     * Does nothing until createShakeView has been called.
     */
    public void updateShake(boolean enable, long pollInterval, long duration) {
        if (shakeView != null) {
            shakeView.startWithDelays(enable, pollInterval, duration);
        }
    }

    private void bindShakeView(View clickableView) {
        if (shakeView != null) {
            shakeView.updateWindowState(clickableView);
        }
    }

    /**
     * Registers the views with the event handler and routes its callbacks to feedAdListener. Call
     * createShakeView first if a shake should trigger clicks, because the shake callback is
     * attached only when shakeView already exists.
     */
    public void registerClickViews(final Context context, final ViewGroup clickableView, List<View> clickViewList, List<View> clickLogoViewList,
                                   List<View> clickForbiddenViewList, final FeedAdListener feedAdListener, boolean checkShake, boolean checkTouchMore,
                                   int checkTouchMoreSlop, boolean checkMultipleClick) {
        // In debug builds a missing container or an empty click list throws. Otherwise
        // registration is skipped and any earlier listener stays in place.
        if (clickableView == null) {
            if (HcSdkConfig.DEBUG) {
                throw new IllegalStateException("可视化广告viewGroup为null");
            }
            return;
        }
        if (clickViewList == null || clickViewList.isEmpty()) {
            if (HcSdkConfig.DEBUG) {
                throw new IllegalStateException("可点击广告clickViewList为null");
            }
            return;
        }

        // The wrapper forwards click, creative click and show events to the caller, and on show it
        // also starts the video container. Visibility changes bind the shake view to the container
        // and are not forwarded.
        adClickListener = new FeedAdListener() {
            @Override
            public void onAdClicked(View view, String action, FeedAd feedAd, AdClickAction adClickAction) {
                feedAdListener.onAdClicked(view, action, feedAd, adClickAction);
            }

            @Override
            public void onAdCreativeClick(View view, String action, FeedAd feedAd, AdClickAction adClickAction) {
                feedAdListener.onAdCreativeClick(view, action, feedAd, adClickAction);
            }

            @Override
            public void onAdShow(FeedAd feedAd) {
                feedAdListener.onAdShow(feedAd);
                if (videoView != null) {
                    videoView.show();
                }
            }

            @Override
            public void onAdViewVisibleChange(FeedAd feedAd, View view) {
                //view可见后再进行摇一摇感应的绑定
                bindShakeView(clickableView);
            }
        };
        eventHandler.registerViews(context, clickableView, clickViewList, clickLogoViewList, clickForbiddenViewList,
                "native", adClickListener, checkShake, checkTouchMore, checkTouchMoreSlop);
        if (shakeView != null) {
            shakeView.setShakeCallBack(new ShakeCallback() {
                @Override
                public void onShake(ShakeParams shakeParams) {
                    RunLog.i("HCFeedAd", "hc native on shake happen");
                    // A shake is turned into an ordinary click with no source view, then tagged
                    // with channel 1 before the listener sees it.
                    AdClickAction adClickAction = eventHandler.performClick(context, null,
                            false, "native", null);
                    adClickAction.setChannel(1);
                    // adClickListener is read at shake time, so after destroy() a shake still
                    // performs the click but is not reported to the host.
                    if (adClickListener != null) {
                        adClickListener.onAdClicked(clickableView, adClickAction.getUrl(), FeedAdImpl.this, adClickAction);
                    }
                }
            });
        }
    }

    /**
     * Runs the same path as the registered shake callback, for callers that detect shakes
     * themselves. clickableView is only handed on to the listener.
     */
    public void handleShakeClick(Context context, ViewGroup clickableView) {
        RunLog.i("HCFeedAd", "hc native on shake happen");
        AdClickAction adClickAction = eventHandler.performClick(context, null,
                false, "native", null);
        adClickAction.setChannel(1);
        if (adClickListener != null) {
            adClickListener.onAdClicked(clickableView, adClickAction.getUrl(), FeedAdImpl.this, adClickAction);
        }
    }

    public void setVideoAdListener(VideoAdListener videoAdListener) {
        // The listener is stored for video views built later and is also forwarded to an existing
        // one.
        this.videoAdListener = videoAdListener;
        if (videoView != null) {
            videoView.setVideoAdListener(videoAdListener);
        }
    }

    public void setDownloadListener(HCDownloadAdListener listener) {
        eventHandler.setDownloadListener(listener);
    }

    public void customImpression() {
        eventHandler.customImpression();
    }

    public void customClick() {
        RunLog.i("HCFeedAd", "hc native on customClick happen");
        // Uses the application context and, unlike the shake paths, does not notify
        // adClickListener.
        eventHandler.performClick(AdContextBase.getApplicationContext(), null, false, "native", null);
    }

    public boolean isVideoAd() {
        if (hcAd.ad_content != null) {
            return hcAd.ad_content.isVideoAd();
        }
        return false;
    }

    public double getVideoDuration() {
        if (hcAd.ad_content != null) {
            return hcAd.ad_content.getVideoDuration();
        }
        // Returns -1 when the ad has no content.
        return -1;
    }

    public void startDownload() {
        downloadHelper.startFetch();
    }

    public void fetchDownloadApkInfo(IFetchDownloadApkInfoCallback callback) {
        if (downloadHelper != null) {
            downloadHelper.fetchDownloadApkInfo(callback);
        } else {
            // With no helper, the callback's onFinish is invoked reflectively with null, so the
            // caller still gets a completion, just without APK info.
            ReflectInvoker.invoke(callback, new Object[]{null},
                    "com.elravo.api.IFetchDownloadApkInfoCallback", "onFinish", "(Lcom/elravo/api/DownloadApkInfo;)V");
        }
    }

    public DownloadApkInfo getDownloadApkInfo() {
        if (downloadHelper != null) {
            return downloadHelper.getDownloadApkInfo();
        }
        return null;
    }

    public int getAdSourceType() {
        return hcAd.ad_source_type;
    }

    private void reportError(AdErrorCode errorCode) {
        FeedbackParams params = new FeedbackParams.FeedbackParamsBuilder()
                .setAd(hcAd).setErrorType(errorCode).setType(3).build();
        FeedbackManager.sendFeedback(params);
    }

    public void setVideoMute(boolean mute) {
        // The value is stored for a future video view and applied to the current one if it exists.
        this.videoMute = mute;
        if (videoView != null) {
            videoView.setMute(videoMute);
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pauseVideo();
        }
    }

    public void replay() {
        if (videoView != null) {
            videoView.replay();
        }
    }

    public void setAutoPlayConfig(int config) {
        // Stored first so that a container built later by getVideoView picks up the same config.
        this.autoPlayConfig = config;

        if (videoView != null) {
            videoView.setAutoPlayConfig(config);
        }
    }

    public void setAutoDestroyVideo(boolean autoDestroyVideo) {
        if (videoView != null) {
            videoView.setAutoDestroyVideo(autoDestroyVideo);
        }
    }

    public void setVideoParam(FeedVideoContainer.VideoParam2 videoParam) {
        if (videoView != null) {
            videoView.setVideoParam(videoParam);
        }
    }

    public void destroyVideo() {
        if (videoView != null) {
            videoView.destroyVideo();
        }
    }

    public void setCloseHidden(boolean hidden) {
        // Only the delayed task from showCloseViewDelayed reads this, so it does not hide a button
        // that is already shown.
        this.closeHidden = hidden;
    }

    public void reportAdFeedback() {
        AdActionReporter.reportFeedback(hcAd, -1);
    }

    public void destroy() {
        // Only the click listener is released here. The video view and the shake view are left as
        // they are, and destroyVideo handles the video.
        adClickListener = null;
    }
}
