/*
 * Holds the parameters of one ad request. They are filled through the nested Builder, copied in by
 * the protected constructor, and can then be adjusted through setters for ids, sizes, bid data and
 * ecpm. buildConfig derives a per-ad config from an AdInfo entry: it takes id, type, position id
 * and ext from the entry and carries page, hit position, gold flag, request position id, autoplay
 * and parent view over from an existing config. The ecpm accessors read and write through the
 * AdExt object, which buildConfig shares with the source AdInfo.
 */
package com.meltezo.base.sdk.ad.config;

import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.coef.CoefTool;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class BaseAdRequestConfig {
    private int adType;
    private String posId;
    private int adWidth;
    private int adHight;
    private int hitAdPostion = 0;
    private boolean isGoldPosition;
    private int subAdType;
    private int adid;
    private String appId;
    private boolean defaultAd;
    private String hid;
    private String bidAdm;
    private boolean isPickAfterSkipAd = false;
    /**
     * Boxed, so setBidFlag can store null, and getBidFlag then hands back null instead of false.
     */
    private Boolean bidFlag = false;
    private int requestPosid;
    private String adPage;

    /**
     * Marked transient so serializers that honour the keyword skip the view, including Java
     * serialization and Gson's default behaviour.
     */
    private transient ViewGroup parentView;
    private boolean autoPlay;
    private AdEntity.AdExt adExt;

    /**
     * Only builder fields are copied here; hid, bidAdm, defaultAd, isPickAfterSkipAd and bidFlag
     * keep their field defaults until their setters are called after construction.
     */
    protected BaseAdRequestConfig(Builder builder) {
        this.adType = builder.adType;
        this.subAdType = builder.adType; // 一般adType和subAdType相同
        this.appId = builder.appId;
        this.adid = builder.adId;
        this.adPage = builder.adPage;
        this.posId = builder.positionId;
        this.hitAdPostion = builder.position;
        this.isGoldPosition = builder.isGoldPostion;
        this.requestPosid = builder.requestPosId;

        this.adWidth = builder.adWidth;
        this.adHight = builder.adHight;
        this.adExt = builder.adExt;

        this.parentView = builder.parentView;
        this.autoPlay = builder.autoPlay;
    }

    public String getHid() {
        return hid;
    }

    public Boolean getBidFlag() {
        return bidFlag;
    }

    public void setBidFlag(Boolean bidFlag) {
        this.bidFlag = bidFlag;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public int getRequestPosid() {
        return requestPosid;
    }

    public int getHitAdPostion() {
        return hitAdPostion;
    }

    public boolean isGoldPosition() {
        return isGoldPosition;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    public String getBidAdm() {
        return bidAdm;
    }

    public void setBidAdm(String bidAdm) {
        this.bidAdm = bidAdm;
    }

    public boolean isDefaultAd() {
        return defaultAd;
    }

    public void setDefaultAd(boolean defaultAd) {
        this.defaultAd = defaultAd;
    }

    public int getAdid() {
        return adid;
    }

    public int getAdType() {
        return adType;
    }

    public int getSubAdType() {
        return subAdType;
    }

    public void setSubAdType(int subAdType) {
        this.subAdType = subAdType;
    }

    public boolean isPickAfterSkipAd() {
        return isPickAfterSkipAd;
    }

    public void setPickAfterSkipAd(boolean pickAfterSkipAd) {
        isPickAfterSkipAd = pickAfterSkipAd;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdPage() {
        return adPage;
    }

    public String getPosId() {
        return posId;
    }

    public int getAdHight() {
        return adHight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public void setAdHight(int adHight) {
        this.adHight = adHight;
    }

    public AdEntity.AdExt getAdExt() {
        return adExt;
    }

    /**
     * The multiplier depends only on adType, so calling setAdType later changes what this returns.
     */
    public double getCoef() {
        return CoefTool.getCoef(adType);
    }

    /**
     * Returns 0 when there is no AdExt; otherwise CoefTool combines adType with the raw ecpm
     * stored in adExt.
     */
    public double getCoefEcpm() {
        if (adExt == null) return 0;
        return CoefTool.getCoefEcpm(adType, adExt.ecpm);
    }

    public double getOriginalEcpm() {
        if (adExt == null) return 0;
        return adExt.ecpm;
    }

    /**
     * The write is silently dropped when adExt is null, and it otherwise mutates the shared AdExt,
     * so getOriginalEcpm and getCoefEcpm see the new value.
     */
    public void setEcpm(double ecpm) {
        if (this.adExt == null) return;
        this.adExt.ecpm = ecpm;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAdPage(String adPage) {
        this.adPage = adPage;
    }

    public void setAdExt(AdEntity.AdExt adExt) {
        this.adExt = adExt;
    }

    /**
     * info.ext must be non-null because its posId is read directly; appId, width and height are
     * not carried over, so they stay null and 0. For example, an entry with id 5 and type 3 yields
     * adid 5, adType 3 and subAdType 3, with the page taken from requestConfig.
     */
    public static BaseAdRequestConfig buildConfig(AdEntity.AdInfo info, BaseAdRequestConfig requestConfig) {
        return new Builder()
                .setAdId(info.id)
                .setAdType(info.type)
                .setAdPage(requestConfig.getAdPage())
                .setPosition(requestConfig.getHitAdPostion())
                .setGoldPostion(requestConfig.isGoldPosition())
                .setRequestPosId(requestConfig.getRequestPosid())
                .setPositionId(info.ext.posId)
                .setAdExt(info.ext)
                .setAutoPlay(requestConfig.isAutoPlay())
                .setParentView(requestConfig.getParentView())

                .build();
    }

    /**
     * The base config reports a count of zero.
     */
    public int getAdCount()
    {
        return 0;
    }

    public static class Builder {
        private int position;
        private int adType;
        private int subAdType;
        private String adPage;
        private String positionId;
        private boolean isGoldPostion;
        private String appId;
        private int adId;
        private int requestPosId;

        private int adWidth;
        private int adHight;
        private AdEntity.AdExt adExt;

        private ViewGroup parentView;
        private boolean autoPlay;

        public Builder setGoldPostion(boolean goldPostion) {
            isGoldPostion = goldPostion;
            return this;
        }

        public Builder setRequestPosId(int requestPosId) {
            this.requestPosId = requestPosId;
            return this;
        }

        public int getPosition() {
            return position;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setSubAdType(int subAdType) {
            this.subAdType = subAdType;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public Builder setPositionId(String positionId) {
            this.positionId = positionId;
            return this;
        }

        public Builder setAdPage(String adPage) {
            this.adPage = adPage;
            return this;
        }

        /**
         * If the constructor throws, the stack trace is printed and null is returned, so
         * buildConfig and other callers can receive null.
         */
        public BaseAdRequestConfig build() {
            try {
                return new BaseAdRequestConfig(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        public Builder setAdWidth(int adWidth) {
            this.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(int adHight) {
            this.adHight = adHight;
            return this;
        }

        public Builder setAdExt(AdEntity.AdExt adExt) {
            this.adExt = adExt;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }
    }


}
