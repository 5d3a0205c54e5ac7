/*
 * Immutable holder for one reward result: whether it is valid, its numeric type, and a map of
 * extra values.
 */
package com.alimm.tanx.core.ad.ad.reward.model;

import com.alimm.tanx.core.utils.NotConfused;

import java.util.Map;

public class RewardInfo implements NotConfused {
    private final boolean isRewardValid;
    private final int rewardType;
    private final Map<String, Object> extraInfo;

    public RewardInfo(boolean isRewardValid, int rewardType, Map<String,Object> extraInfo) {
        this.isRewardValid = isRewardValid;
        this.rewardType = rewardType;
        // The map reference is kept as passed, so getExtraInfo returns the caller's own map or
        // null.
        this.extraInfo = extraInfo;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public int getRewardType() {
        return rewardType;
    }

    public boolean isRewardValid() {
        return isRewardValid;
    }
}
