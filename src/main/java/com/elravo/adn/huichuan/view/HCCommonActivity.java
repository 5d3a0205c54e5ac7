package com.elravo.adn.huichuan.view;

import com.elravo.adn.huichuan.view.rewardvideo.HCRewardVideoActivity;

/** Full-screen Huichuan ad activity (interstitial-like): same screen as the reward video. */
public class HCCommonActivity extends HCRewardVideoActivity {
}
