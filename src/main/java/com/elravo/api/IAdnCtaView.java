package com.elravo.api;

/**
 * CTA样式自定义
 *
 */
public interface IAdnCtaView {
    /**
     * 设置进度条颜色
     * @param isVideoAd 是否video类型广告
     */
    void setPrograssColor(boolean isVideoAd);
    /**
     * 设置文字颜色
     * @param isVideoAd 是否video类型广告
     */
    void setTextColor(boolean isVideoAd,int colorRes);
    /**
     * 设置文字大小
     */
    void setTextSize(int textSize);

    /**
     * 设置圆角
     */
    void setRadius(float radius);
}
