/*
 * Callbacks for a reward video's lifecycle: display, bar click, close, completion, error, reward
 * arrival and skip.
 */
package com.meltezo.adbase.innerdiylock.listener;

import android.os.Bundle;

public interface RewardAdInteractionListener {
    void onAdShow();
    void onAdVideoBarClick();
    void onAdClose();
    void onVideoComplete();
    void onVideoError();
    void onRewardArrived(boolean hasReward, int rewardType, Bundle extraInfo);
    void onSkippedVideo();
}
