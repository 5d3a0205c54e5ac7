/*
 * fastjson-mapped reward description with an incentive string and two numbered count/content
 * pairs, all held as strings. RewardStyle19Bean fills only the pair matching the reward it builds
 * and leaves the other pair null.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class HCRewardInfo {

    @JSONField(name = "incentive")
    public String incentive;

    @JSONField(name = "reward_count_1")
    public String reward_count_1;

    @JSONField(name = "reward_content_1")
    public String reward_content_1;

    @JSONField(name = "reward_count_2")
    public String reward_count_2;

    @JSONField(name = "reward_content_2")
    public String reward_content_2;

    @Override
    public String toString() {
        return "HCRewardInfo{" +
                "incentive='" + incentive + '\'' +
                ", reward_count_1='" + reward_count_1 + '\'' +
                ", reward_content_1='" + reward_content_1 + '\'' +
                ", reward_count_2='" + reward_count_2 + '\'' +
                ", reward_content_2='" + reward_content_2 + '\'' +
                '}';
    }
}
