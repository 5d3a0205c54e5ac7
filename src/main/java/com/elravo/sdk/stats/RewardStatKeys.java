/*
 * Holds the parameter key names used when reporting reward type, cached reward type and reward
 * success ID.
 */
package com.elravo.sdk.stats;

public final class RewardStatKeys {
    /**
     * 奖励类型
     */
    public static String rewardType = "reward_type";

    /**
     * 缓存的奖励类型
     */
    public static String cacheRewardType = "cache_reward_type";

    /**
     * 奖励成功 ID
     */
    public static String rewardSuccessId = "reward_success_id";

}
