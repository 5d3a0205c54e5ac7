// Stand-in for Sigmob WindRewardInfo.
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo {
    final boolean reward;
    WindRewardInfo(boolean reward) { this.reward = reward; }
}
