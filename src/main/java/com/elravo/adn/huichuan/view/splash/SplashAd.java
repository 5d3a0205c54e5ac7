package com.elravo.adn.huichuan.view.splash;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elravo.adn.huichuan.api.HcSlotConfig;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.view.AdEventListener;

/** A loaded Huichuan splash ad: its image/video urls, the decoded image and load timings. */
public class SplashAd {

    private final HcSlotConfig slotConfig;
    private final HCAd hcAd;
    private Bitmap localImage;
    private AdEventListener<HCAd> adListener;
    public long requestTime;
    public long resourceLoadStartTime;
    public long resourceLoadEndTime;

    public SplashAd(HcSlotConfig slotConfig, HCAd hcAd) {
        this.slotConfig = slotConfig;
        this.hcAd = hcAd;
    }

    public HCAd getHcAd() {
        return hcAd;
    }

    public HcSlotConfig getSlotConfig() {
        return slotConfig;
    }

    public void setAdListener(AdEventListener<HCAd> listener) {
        this.adListener = listener;
    }

    public void notifyError(AdErrorCode errorCode) {
        if (adListener != null) {
            adListener.onError(errorCode.getCode(), errorCode.getMessage());
        }
    }

    public String getImageUrl() {
        return hcAd.ad_content == null ? null : hcAd.ad_content.img_1;
    }

    public boolean useAlternateImage() {
        return !TextUtils.isEmpty(getAlternateImageUrl());
    }

    public String getAlternateImageUrl() {
        return hcAd.ad_content == null ? null : hcAd.ad_content.bimg_1;
    }

    public String getSubImageUrl() {
        return hcAd.ad_content == null ? null : hcAd.ad_content.float_img;
    }

    public boolean hasExtraImage() {
        return !TextUtils.isEmpty(getExtraImageUrl());
    }

    public String getExtraImageUrl() {
        return hcAd.ad_content == null ? null : hcAd.ad_content.img_2;
    }

    public boolean hasExtraResource() {
        return !TextUtils.isEmpty(getExtraResourceUrl());
    }

    public String getExtraResourceUrl() {
        return hcAd.ad_content == null ? null : hcAd.ad_content.img_3;
    }

    public boolean isVideoAd() {
        return hcAd.hasVideoInfo();
    }

    public String getVideoUrl() {
        return hcAd.getFdVideoUri();
    }

    public String getVideoCoverUrl() {
        return getImageUrl();
    }

    public String getLocalImageUrl() {
        return useAlternateImage() ? getAlternateImageUrl() : isVideoAd() ? getVideoCoverUrl() : getImageUrl();
    }

    public boolean hasLocalImage() {
        return !TextUtils.isEmpty(getLocalImageUrl());
    }

    public void setLocalImage(Bitmap bitmap) {
        this.localImage = bitmap;
    }

    public void setImageBitmap(Bitmap bitmap) {
        setLocalImage(bitmap);
    }

    public Bitmap getLocalImage() {
        return localImage;
    }

    public void setRequestTime(long time) {
        this.requestTime = time;
    }

    public void setLoadStartTime(long time) {
        setRequestTime(time);
    }

    public void setResourceLoadStartTime(long time) {
        this.resourceLoadStartTime = time;
    }

    public void setPreloadStartTime(long time) {
        setResourceLoadStartTime(time);
    }

    public void setResourceLoadEndTime(long time) {
        this.resourceLoadEndTime = time;
    }

    public void setPreloadEndTime(long time) {
        setResourceLoadEndTime(time);
    }
}
