/*
 * Holds the timing and display settings for the click-reward overlay component, read per slot from
 * the server config when the base constructor calls initFromSlot. Second-based config values are
 * turned into milliseconds, two integer flags are compared against the remote flag state, and
 * choosing the popup reward type forces the guide to appear at 0 ms. The remaining methods read
 * the wrapped ad and return a deep link, a source name and a formatted title, each falling back to
 * null or an empty string when the ad or its app info is missing.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.view.AdActionReporter;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.config.server.ServerConfigStore;

/**
 * 浮层的视频逻辑。
 */
public class ClickRewardBean extends RewardComponentBean {

    /**
     * 引导区域出现的时间，默认2s
     */
    public long startTime;
    /**
     * 引导区域展示时长
     */
    public long popupDuration;
    /**
     * 引导已展示的时间
     */
    public long alreadyDuration;

    /**
     * 激励时长（秒）
     */
    public int rewardDuration;

    /**
     * 引导区域展示形式
     */
    public boolean popupAreaEnabled;

    /**
     * 激励提示类型
     */
    public int rewardType;

    public ClickRewardBean(RewardAdContext adSlot, RewardAdHolder ad) {
        super(adSlot, ad);
    }

    @Override
    protected void initFromSlot(RewardAdContext adSlot, RewardAdHolder ad) {
        super.initFromSlot(adSlot, ad);
        // With no config, every field keeps its Java default (0 or false), not the defaults passed
        // to getInt below.
        if (adSlot.getConfig() != null) {
            // Seconds to milliseconds: the default 2 becomes 2000 ms.
            startTime = adSlot.getConfig().getInt(adSlot.getSlotKey(), "noah_hc_clickrw_popuptime", 2) * 1000L;
            popupDuration = adSlot.getConfig().getInt(adSlot.getSlotKey(), "noah_hc_clickrw_popduration", 5) * 1000L;
            // The default -1 becomes -1000 ms after scaling.
            alreadyDuration = adSlot.getConfig().getInt(adSlot.getSlotKey(), "noah_hc_clickrw_already_duration", -1) * 1000L;
            rewardDuration = adSlot.getConfig().getInt(adSlot.getSlotKey(), "noah_hc_clickrw_duration", 3);
            // True only when the configured value equals the remote flag state, so the local
            // default yields false.
            popupAreaEnabled = adSlot.getConfig().getInt(adSlot.getSlotKey(), "noah_hc_clickrw_poparea", ServerConfigStore.ConfigFlags.STATE_LOCAL) == ServerConfigStore.ConfigFlags.STATE_REMOTE;
            rewardType = adSlot.getConfig().getInt(adSlot.getSlotKey(), "noah_hc_clickrwtype", ServerConfigStore.ConfigFlags.STATE_LOCAL);
            // Runs after startTime was read, so the popup type overrides any configured start
            // time.
            if (isPopupTypeSelected()) {
                // 如果是浮层则永远从0s出现
                startTime = 0;
            }
        }
    }

    public boolean isPopupTypeSelected() {
        return rewardType == ServerConfigStore.ConfigFlags.STATE_REMOTE;
    }

    @Override
    protected String getTypeId() {
        return "20";
    }

    public String getDeepLinkUrl() {
        // Null when there is no ad or the ad has no app info.
        return ad != null && ad.hasAppInfo() ? ad.getDeepLinkUrl() : null;
    }

    public String getAdSourceName() {
        String source = "";
        if (ad != null && ad.hasAppInfo()) {
            // Prefers the ad source and falls back to the app name only when the source is empty;
            // the result stays empty without an ad or app info.
            source = StringUtils2.isEmpty(ad.getSource()) ? ad.getAppName() : ad.getSource();
        }

        return source;
    }

    public String getDisplayTitle() {
        if (ad != null) {
            return AdActionReporter.formatTitle(ad.getTitle());
        }
        return "";
    }
}
