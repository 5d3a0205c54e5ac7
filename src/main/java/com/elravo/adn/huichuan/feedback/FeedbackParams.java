/*
 * Carries one feedback event: the ad, the event type, the retry budget and the inputs some types
 * need (error code, player, scheme params, auction price, sub id, extra info). These are filled
 * through the nested builder and have no setters afterwards. The engine and AdnInfo are not
 * stored; they are read through the ad's hcAdSlot on each call, so they are null whenever the ad
 * or its slot is.
 */
package com.elravo.adn.huichuan.feedback;

import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.player.VideoPlayer;

public class FeedbackParams {
    private int auctionPrice;
    private HCAd ad;
    private AdErrorCode errorType;
    private FeedbackExtra extraInfo;
    private VideoPlayer player;
    private SchemeJumpParams schemeParams;
    private int subId;
    /**
     * Selects the URL source in FeedbackManager and the event codes in FeedbackHandler.
     */
    private int type;
    /**
     * Extra attempts allowed after the first failure, for each URL.
     */
    private int retryCount;

    /**
     * Each setter stores its value and returns the builder for chaining. Unset fields keep Java
     * defaults, except subId.
     */
    public static class FeedbackParamsBuilder {
        private int auctionPrice;
        private HCAd ad;
        private AdErrorCode errorType;
        private FeedbackExtra extraInfo;
        private VideoPlayer player;
        private SchemeJumpParams schemeParams;
        private int subId;
        private int type;
        private int retryCount;

        public FeedbackParamsBuilder() {
            // -1 marks an unset sub id; FeedbackManager appends hc_subid only for values above
            // zero.
            this.subId = -1;
        }

        public FeedbackParamsBuilder setSubId(int subId) {
            this.subId = subId;
            return this;
        }

        public FeedbackParamsBuilder setPlayer(VideoPlayer player) {
            this.player = player;
            return this;
        }

        public FeedbackParamsBuilder setSchemeParams(SchemeJumpParams schemeJumpParams) {
            this.schemeParams = schemeJumpParams;
            return this;
        }

        public FeedbackParamsBuilder setErrorType(AdErrorCode adErrorCode) {
            this.errorType = adErrorCode;
            return this;
        }

        public FeedbackParamsBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public FeedbackParamsBuilder setAd(HCAd ad) {
            this.ad = ad;
            return this;
        }

        public FeedbackParamsBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public FeedbackParamsBuilder setAuctionPrice(int auctionPrice) {
            this.auctionPrice = auctionPrice;
            return this;
        }

        public FeedbackParamsBuilder setExtraInfo(FeedbackExtra feedbackExtra) {
            this.extraInfo = feedbackExtra;
            return this;
        }

        /**
         * Each build call copies the builder's current values into a new instance, so reusing the
         * builder does not change instances already built.
         */
        public FeedbackParams build() {
            FeedbackParams feedbackParams = new FeedbackParams();
            feedbackParams.ad = this.ad;
            feedbackParams.type = this.type;
            feedbackParams.retryCount = this.retryCount;
            feedbackParams.errorType = this.errorType;
            feedbackParams.player = this.player;
            feedbackParams.schemeParams = this.schemeParams;
            feedbackParams.subId = this.subId;
            feedbackParams.auctionPrice = this.auctionPrice;
            feedbackParams.extraInfo = this.extraInfo;
            return feedbackParams;
        }
    }

    /**
     * Leaves every field at its default, including subId 0. With no setters, such an instance has
     * no ad, and FeedbackManager sends nothing for it.
     */
    public FeedbackParams() {
    }

    public VideoPlayer getPlayer() {
        return this.player;
    }

    public AdErrorCode getErrorType() {
        return this.errorType;
    }

    public HCAd getAd() {
        return this.ad;
    }

    public int getType() {
        return this.type;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getSubId() {
        return this.subId;
    }

    public SchemeJumpParams getSchemeParams() {
        return this.schemeParams;
    }

    /**
     * Null when the ad or its slot is missing, in which case FeedbackHandler records nothing.
     */
    public AdRequestTask getEngine() {
        HCAd ad = this.ad;
        if (ad == null || ad.hcAdSlot == null) {
            return null;
        }
        return this.ad.hcAdSlot.getEngine();
    }

    public AdnInfo getAdnInfo() {
        HCAd ad = this.ad;
        if (ad == null || ad.hcAdSlot == null) {
            return null;
        }
        return this.ad.hcAdSlot.getAdnInfo();
    }

    public int getAuctionPrice() {
        return this.auctionPrice;
    }

    public FeedbackExtra getExtraInfo() {
        return this.extraInfo;
    }
}
