package com.elravo.common;

/** Assets of a native ad as the templates render them. */
public interface INativeAssets {
    String getTitle();
    String getDescription();
    String getCallToAction();
    String getOriginCallToAction();
    String getAdChineseName();
    String getAssetId();
    String getSlotKey();
    int getAdnId();
    int getCreateType();
    boolean isAppAd();
    boolean openSdkSlideTouch();
    Image getIcon();
    Image getCover();
    Image getBusinessWidget();
    LiveInfo getLiveInfo();
    void setCoverAnimStyle(int style);
    void setCtaAnimStyle(int style);
}
