/*
 * Holds shake-to-reward timing read from slot config when the base constructor calls initFromSlot,
 * plus the shake config that the parent reward bean sets after construction. Second values become
 * milliseconds, and with no config every field stays 0 or false.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.adn.huichuan.view.rewardvideo.view.ShakeView;
import com.elravo.sdk.service.ShakeController;

/**
 * 摇一摇激励
 */
public class ShakeRewardBean extends RewardComponentBean {

    public long startTime;
    public long shakeDuration;
    public long shakeActionDuration;
    public boolean shakeLogo;
    public ShakeView shakeView;
    public ShakeController.ShakeConfig shakeInfo;

    public ShakeRewardBean(RewardAdContext adSlot, RewardAdHolder ad) {
        super(adSlot, ad);
    }

    @Override
    protected void initFromSlot(RewardAdContext adSlot, RewardAdHolder ad) {
        super.initFromSlot(adSlot, ad);

        if (adSlot.getConfig() != null) {
            // The default 4 s becomes 4000 ms; the two durations below default to 2000 ms.
            startTime = adSlot.getConfig().getInt(adSlot.getSlotKey(), "noah_hc_shakestarttime", 4) * 1000L;
            // Only the value 1 turns the logo on, which is also the default.
            shakeLogo = adSlot.getConfig().getInt(adSlot.getSlotKey(), "noah_reward_shake_logo", 1) == 1;
            shakeDuration = adSlot.getConfig().getInt(adSlot.getSlotKey(), "noah_hc_shakeduration", 2) * 1000L;
            shakeActionDuration = adSlot.getConfig().getInt(adSlot.getSlotKey(), "noah_hc_shakeactionduration", 2) * 1000L;
        }
    }

    @Override
    protected String getTypeId() {
        return "3564";
    }

    public void setShakeInfo(ShakeController.ShakeConfig shakeInfo) {
        // Set after construction, so it is still null while initFromSlot runs.
        this.shakeInfo = shakeInfo;
    }
}
