package com.elravo.adn.huichuan.view;

import android.view.View;

/** Reward-video events an adn receives from the reward screen. */
public interface RewardVideoAdListener<K> {
    void onAdClose();

    void onReward(int rewardAmount);

    void onVideoComplete();

    /**
     * Events without a method of their own arrive here; the bundle is untyped.
     */
    void onAdEvent(int eventType, Object bundle);

    View getOverlayView();
}
