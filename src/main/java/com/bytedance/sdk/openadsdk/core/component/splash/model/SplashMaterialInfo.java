/*
 * Works out display and video settings for one splash ad from its ad data at construction time.
 * The constructor records the preload flag and whether the media type is 2. decideDisplayType then
 * picks displayType 1 or 2 from the end-card content, media type, detail info and zoom info, and
 * afterwards fills in the video URL, size, cache and autoplay settings. isTemplate reports
 * displayType 2. A null ad leaves every field at its default, so displayType stays 0 and
 * isTemplate returns false.
 */
package com.bytedance.sdk.openadsdk.core.component.splash.model;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.VideoItem;
import com.bytedance.sdk.openadsdk.core.model.MaterialHelper;
import com.bytedance.sdk.openadsdk.core.model.SplashAdHelper;
import com.bytedance.sdk.openadsdk.core.model.VideoZoomInfo;
import com.bytedance.sdk.openadsdk.core.utils.AdInfoUtils;

public class SplashMaterialInfo extends SplashBaseInfo {

    private boolean preload;
    private com.bytedance.sdk.openadsdk.video.VideoInfo videoInfo;
    private int materialWidth;
    private int materialHeight;
    private com.bykv.vk.openvk.component.video.api.cache.VideoCache videoCache;
    private int videoSize;
    private boolean autoPlay;
    private int displayType;
    private boolean videoAd;
    private com.bytedance.sdk.openadsdk.core.model.AdResult nativeAd;

    public SplashMaterialInfo(AdInfo adInfo, boolean isPreload) {
        // On a null ad the early return also skips the preload assignment, so isPreload is false
        // even when true was passed.
        if (adInfo == null) {
            return;
        }
        this.adInfo = adInfo;
        this.preload = isPreload;
        // Computed before decideDisplayType, which may reset the media type to 1, so isVideoAd can
        // stay true for an ad later shown as type 1.
        this.videoAd = SplashAdHelper.getMediaType(adInfo) == 2;
        decideDisplayType(adInfo);
    }

    private void decideDisplayType(AdInfo adInfo) {
        int adSubType = adInfo.getAdSubType();
        com.bytedance.sdk.openadsdk.core.model.AdDetailInfo deeplinkInfo = SplashAdHelper.getDetailInfo(adInfo);
        VideoZoomInfo videoZoomInfo = SplashAdHelper.getVideoZoomInfo(adInfo);
        String endCardContent = MaterialHelper.getEndCardContent(adInfo);

        // An empty or null end card always gives type 1, whatever the media type.
        if (TextUtils.isEmpty(endCardContent)) {
            displayType = 1;
        } else if (isTypeTwo(adInfo)) {
            // The type-2 checks come first, so if the deeplink value parses to 2 and the zoom type
            // is 0, the result is still 2.
            if (isNativeTypeTwo(deeplinkInfo) || isVideoTypeTwo(videoZoomInfo)) {
                displayType = 2;
            } else if (isNativeTypeOne(deeplinkInfo) || isVideoTypeOne(videoZoomInfo)) {
                // a type 0 value also resets the media type to 1
                SplashAdHelper.setMediaType(adInfo, 1);
                // Example: media type 2 and deeplink value "abc" parse to 0, so this branch sets
                // both the media type and displayType to 1.
                displayType = 1;
            } else {
                displayType = 1;
            }
        } else {
            // Reached only when the end card is present and the media type is not 2: sub type 1
            // gives 1, and any other sub type, including 0, gives 2.
            displayType = (adSubType == 1) ? 1 : 2;
        }

        // Runs after every branch, so video and material settings are filled whichever display
        // type was chosen.
        applyAdInfo(adInfo);
    }

    public boolean isTemplate() {
        return displayType == 2;
    }

    private boolean isNativeTypeTwo(com.bytedance.sdk.openadsdk.core.model.AdDetailInfo deeplinkInfo) {
        return deeplinkInfo != null && parseIntOrZero(deeplinkInfo.getDeeplinkUrl()) == 2;
    }

    private boolean isVideoTypeTwo(VideoZoomInfo videoZoomInfo) {
        return videoZoomInfo != null && videoZoomInfo.getType() == 2;
    }

    private boolean isNativeTypeOne(com.bytedance.sdk.openadsdk.core.model.AdDetailInfo deeplinkInfo) {
        return deeplinkInfo != null && parseIntOrZero(deeplinkInfo.getDeeplinkUrl()) == 0;
    }

    private boolean isVideoTypeOne(VideoZoomInfo videoZoomInfo) {
        return videoZoomInfo != null && videoZoomInfo.getType() == 0;
    }

    /**
     * Null, empty or non-numeric text gives 0. So a detail info whose deeplink value is missing
     * counts as type one in isNativeTypeOne.
     */
    private int parseIntOrZero(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        try {
            return Integer.parseInt(value);
        } catch (Throwable throwable) {
            return 0;
        }
    }

    private boolean isTypeTwo(AdInfo adInfo) {
        return SplashAdHelper.getMediaType(adInfo) == 2;
    }

    private void applyAdInfo(AdInfo adInfo) {
        applyVideoInfo(adInfo);
        applyMaterialSettings(adInfo);
    }

    private void applyVideoInfo(AdInfo adInfo) {
        // Only the first video is used. Any early return leaves width and height at 0 and
        // videoInfo null, but applyMaterialSettings still runs afterwards.
        if (adInfo.getVideoList() == null || adInfo.getVideoList().isEmpty()) return;
        VideoItem video = (VideoItem) adInfo.getVideoList().get(0);
        if (video == null) return;

        String videoUrl = video.getUrl();
        if (TextUtils.isEmpty(videoUrl)) return;

        materialWidth = video.getWidth();
        materialHeight = video.getHeight();
        videoInfo = new com.bytedance.sdk.openadsdk.video.VideoInfo(videoUrl, video.getKey());
    }

    private void applyMaterialSettings(AdInfo adInfo) {
        videoCache = MaterialHelper.getVideoCache(adInfo);
        videoSize = AdInfoUtils.getVideoSize(adInfo);
        autoPlay = adInfo.isAutoPlay();
    }

    public com.bytedance.sdk.openadsdk.video.VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public int getMaterialWidth() {
        return materialWidth;
    }

    public int getMaterialHeight() {
        return materialHeight;
    }

    public com.bykv.vk.openvk.component.video.api.cache.VideoCache getVideoCache() {
        return videoCache;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getDisplayType() {
        return displayType;
    }

    public boolean isVideoAd() {
        return videoAd;
    }

    public boolean isPreload() {
        return preload;
    }

    public com.bytedance.sdk.openadsdk.core.model.AdResult getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(com.bytedance.sdk.openadsdk.core.model.AdResult nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }
}
