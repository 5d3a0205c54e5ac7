package com.elravo.adn.huichuan.utils;

import android.content.Context;

import com.elravo.adn.huichuan.view.interstital.LightingAnimationView;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;

/** Reward-screen helpers under the names the components use. */
public class HCAdHelper {
    /** Whether the ad's app is installed already. */
    public static boolean buildLiveInfo(RewardAdHolder ad) {
        return HCAdUtil.isPackageInstalled(ad);
    }

    public static void setupLightingAnimation(Context context, LightingAnimationView view) {
        HCAdUtil.setupLightingAnimation(context, view);
    }
}
