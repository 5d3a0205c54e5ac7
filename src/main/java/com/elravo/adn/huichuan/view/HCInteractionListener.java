package com.elravo.adn.huichuan.view;

/** What a Huichuan ad activity reports while it shows the ad. */
public interface HCInteractionListener {
    void onAdShow();

    void onAdClick(int clickActionType);

    void onVideoComplete();

    /**
     * HCRewardVideoActivity passes 0 here, right after onVideoComplete.
     */
    void onReward(int rewardAmount);

    void onAdClose();

    void onError(int code, String msg);
}
