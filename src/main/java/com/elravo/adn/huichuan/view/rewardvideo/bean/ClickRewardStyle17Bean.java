/*
 * Configures the type "17" click-reward component with the same pop timing and click-window
 * settings as the type "15" bean, read under the same config keys. It adds a wholeClickable flag
 * and accessors for package, source and description that tolerate a null ad. A full-screen popup
 * type forces the start time to zero and also counts as strong mode.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.view.AdActionReporter;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.config.server.ServerConfigStore;

public class ClickRewardStyle17Bean extends RewardComponentBean {

    public long startTime; // 组件出现触发时间
    public long duration;  // 一次组件的持续时长
    public long alreadyDuration; // 已领取状态的持续时间
    public int clickDuration; // 可点击时长
    public boolean popAreaFull; // 弹出区域
    public int popType; // 弹窗类型
    public boolean wholeClickable;

    public ClickRewardStyle17Bean(RewardAdContext adContext, RewardAdHolder holder) {
        super(adContext, holder);
    }


    @Override
    protected void initFromSlot(RewardAdContext adContext, RewardAdHolder holder) {
        super.initFromSlot(adContext, holder);
        if (adContext.getSlotConfig() != null) {
            // Seconds from config become milliseconds for startTime, duration and alreadyDuration;
            // the last defaults to -1000 ms. clickDuration stays in seconds, default 3.
            startTime = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_clickrw_popuptime", 2) * 1000L;
            duration = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_clickrw_popduration", 5) * 1000L;
            alreadyDuration = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_clickrw_already_duration", -1) * 1000L;
            clickDuration = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_clickrw_duration", 3);
            popAreaFull = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_clickrw_poparea", ServerConfigStore.ConfigFlags.STATE_LOCAL) == ServerConfigStore.ConfigFlags.STATE_REMOTE;
            popType = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_clickrwtype", ServerConfigStore.ConfigFlags.STATE_LOCAL);

            // The whole component is clickable exactly when the popup area is full, meaning the
            // area value equals STATE_REMOTE.
            wholeClickable = popAreaFull;
            // 全屏弹窗立即展示
            if (isFullscreenPop()) {
                startTime = 0L;
            }

        }
    }

    /**
     * 全屏弹窗
     */
    public boolean isFullscreenPop() {
        return popType == ServerConfigStore.ConfigFlags.STATE_REMOTE;
    }

    @Override
    protected String getTypeId() {
        return "17";
    }

    public String getAppPackage() {
        // Returns null when there is no ad or the ad carries no app info.
        if (ad != null && ad.hasAppInfo()) {
            return ad.getPackageName();
        }
        return null;
    }

    public String getSourceName() {
        // Returns an empty string when there is no ad or no app info. Otherwise it returns the
        // source, or the advertiser name when the source is empty.
        if (ad == null || !ad.hasAppInfo()) {
            return "";
        }
        return StringUtils2.isEmpty(ad.getSource()) ? ad.getAdvertiserName() : ad.getSource();
    }

    public String getAdDescription() {
        if (ad == null) {
            return "";
        }
        // Description text is formatted through AdActionReporter; with no ad the result is an
        // empty string.
        return AdActionReporter.formatDescription(ad.getDescriptionInfo());
    }

    public RewardAdHolder getAdData() {
        return ad;
    }

    public boolean isStrongMode() {
        // Strong mode is the same condition as the full-screen popup type.
        return isFullscreenPop();
    }
}
