package com.elravo.adn.huichuan.view.rewardvideo;

import java.util.List;

/** Result of a Huichuan reward-video request. */
public interface RewardVideoListener {
    void onAdLoaded(List<RewardVideoAd2> ads);

    void onError(int code, String msg);
}
