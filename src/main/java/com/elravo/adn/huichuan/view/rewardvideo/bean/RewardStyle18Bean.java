/*
 * Settings and ad accessors for the type "18" reward popup: when it appears, how long it lasts,
 * and the package, source, description and host app name it shows. The action field only holds a
 * value set by callers.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.view.AdActionReporter;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.baseutil.StringUtils2;

public class RewardStyle18Bean extends RewardComponentBean {

    public long startTime; // 组件出现触发时间
    public int advTime; // 广告时长（秒）
    public long duration;  // 一次组件的持续时长

    public RewardStyle18Bean(RewardAdContext adContext, RewardAdHolder holder) {
        super(adContext, holder);
    }


    @Override
    protected void initFromSlot(RewardAdContext adContext, RewardAdHolder holder) {
        super.initFromSlot(adContext, holder);
        if (adContext.getSlotConfig() != null) {
            // Start time defaults to 2 s, stored as 2000 ms. Duration is the ad time in seconds
            // converted to milliseconds, so the default of 8 gives 8000 ms.
            startTime = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_style_18_pop_start", 2) * 1000L;
            advTime = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_rewardrenderstyle18_advtime", 8);
            duration =  advTime * 1000L;
        }
    }

    @Override
    protected String getTypeId() {
        return "18";
    }

    public String getAppPackage() {
        if (ad.hasAppInfo()) {
            return ad.getPackageName();
        }
        return null;
    }

    public String getSourceName() {
        // Without app info the source is empty. Otherwise it is the source, or the advertiser name
        // when the source is empty.
        if (ad.hasAppInfo()) {
            return StringUtils2.isEmpty(ad.getSource()) ? ad.getAdvertiserName() : ad.getSource();
        }
        return "";
    }

    public String getAdDescription() {
        if (ad == null) {
            return "";
        }
        return AdActionReporter.formatDescription(ad.getDescriptionInfo());
    }

    public String getAppName() {
        // The host app name comes from the slot, not from the ad.
        return adSlot.getSlotAppName();
    }

    public int action;

    public void setAction(int action) {
        this.action = action;
    }
}
