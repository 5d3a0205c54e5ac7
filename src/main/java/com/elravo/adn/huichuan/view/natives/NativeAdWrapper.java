/*
 * Holds one ad and exposes its fields with null-safe access, and each content getter returns null
 * when the ad has no content block. It also builds the feed image description and tells whether
 * the ad uses the countdown style. It owns a stats callback that turns a boolean result into an
 * action report.
 */
package com.elravo.adn.huichuan.view.natives;

import android.content.Context;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.HCAdAction;
import com.elravo.adn.huichuan.data.HCAdContent;
import com.elravo.adn.huichuan.utils.ResultCallback;
import com.elravo.adn.huichuan.view.AdActionReporter;
import com.elravo.adn.huichuan.view.feed.AdImage;
import com.elravo.baseutil.StringUtils2;

public class NativeAdWrapper {
    private HCAd ad;
    private Context mContext;
    /**
     * Reports event 3 on the ad with 0 for success and 5 for failure. HcNativeSimpleAd feeds it
     * through its schema callback.
     */
    private final ResultCallback<Object> statsCallback = new ResultCallback<Object>() {
        @Override
        public void onResult(boolean result, Object response) {
            AdActionReporter.reportEvent(ad, 3, result ? 0 : 5);
        }
    };

    public NativeAdWrapper(HCAd ad, Context context) {
        this.ad = ad;
        this.mContext = context;
    }

    public HCAd getAd() {
        return ad;
    }

    /**
     * Returns null when there is no content. The size strings are parsed as integers, and both sit
     * in one try block. A null or non-numeric height therefore skips setting the width too, and
     * the image keeps only what was set before the failure.
     */
    public AdImage createFeedImage() {
        if (ad.ad_content == null) {
            return null;
        }
        HCAdContent adContent = ad.ad_content;

        AdImage image = new AdImage();
        image.setImageUrl(adContent.img_1);
        image.setImageType(adContent.img_1_type);
        try {
            image.setHeight(Integer.parseInt(adContent.img_1_height));
            image.setWidth(Integer.parseInt(adContent.img_1_width));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * True only for style 6076 with content whose countdown_start_time is non-empty. The string
     * comparison tolerates a null style.
     */
    public boolean isCountdownStyle() {
        return "6076".equals(ad.style) && ad.ad_content != null && StringUtils2.isNotEmpty(ad.ad_content.countdown_start_time);
    }

    public String getAppLogoUrl() {
        if (ad.ad_content != null) {
            return ad.ad_content.app_logo_url;
        }
        return null;
    }

    public String getTitle() {
        if (ad.ad_content != null) {
            return ad.ad_content.title;
        }
        return null;
    }

    /**
     * Always returns an empty string, whatever the ad holds.
     */
    public String getDescription() {
        return "";
    }

    public String getSubTitleText() {
        if (ad.ad_content != null) {
            return ad.ad_content.subTitleText;
        }
        return null;
    }

    public String getAdId() {
        return ad.ad_id;
    }

    public String getScheme() {
        if (ad.ad_content != null) {
            return ad.ad_content.scheme;
        }
        return null;
    }

    public String getDeeplinkBackupUrl() {
        if (ad.ad_content != null) {
            return ad.ad_content.deeplink_backup_url;
        }
        return null;
    }

    public String getMarketDirectUrl() {
        if (ad.ad_content != null) {
            return ad.ad_content.market_direct_url;
        }
        return null;
    }

    public String getSchemeAdUrl() {
        if (ad.ad_content != null) {
            return ad.ad_content.scheme_url_ad;
        }
        return null;
    }

    /**
     * Gives an empty string when the ad has no action object, and otherwise the action field
     * itself, which may be null.
     */
    public String getAction() {
        HCAdAction hcAdAction = ad.ad_action;
        if (hcAdAction != null) {
            return hcAdAction.action;
        }
        return "";
    }

    public ResultCallback<Object> getStatsCallback() {
        return this.statsCallback;
    }

    public String getAccountId() {
        if (ad.ad_content != null) {
            return ad.ad_content.account_id;
        }
        return null;
    }

    public String getAdDspId() {
        return ad.getAdDspId();
    }

    public String getAdSourceName() {
        return ad.getAdSourceName();
    }

}
