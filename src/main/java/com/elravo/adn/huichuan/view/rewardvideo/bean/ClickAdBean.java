/*
 * Holds timing for the type "13" click-ad component, read from per-slot configuration when that
 * configuration exists.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;

public class ClickAdBean extends RewardComponentBean {
    public long startTime; // 组件出现触发时间
    public long duration; // 一次组件的持续时长
    public int viewDuration;

    public ClickAdBean(RewardAdContext adContext, RewardAdHolder holder) {
        super(adContext, holder);
    }


    @Override
    protected void initFromSlot(RewardAdContext adContext, RewardAdHolder holder) {
        super.initFromSlot(adContext, holder);
        if (adContext.getSlotConfig() != null) {
            // Start time and duration are configured in seconds and stored in milliseconds, with
            // defaults of 6000 and 5000 ms. viewDuration stays in raw seconds, default 5. Without
            // slot config all three stay 0.
            startTime = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_clickadstarttime", 6) * 1000L;
            duration = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_clickadduration", 5) * 1000L;
            viewDuration = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_clickadviewtime", 5);
        }
    }

    @Override
    protected String getTypeId() {
        return "13";
    }
}
