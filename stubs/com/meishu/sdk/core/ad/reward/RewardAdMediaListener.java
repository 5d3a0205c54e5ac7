// Stand-in for Meishu RewardAdMediaListener.
package com.meishu.sdk.core.ad.reward;

import java.util.Map;

public interface RewardAdMediaListener {
    void onVideoStart();
    void onSkippedVideo();
    void onVideoPause();
    void onVideoResume();
    void onVideoCompleted();
    void onVideoError();
    void onReward(Map<String, Object> map);
}
