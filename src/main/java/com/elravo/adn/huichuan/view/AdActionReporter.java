package com.elravo.adn.huichuan.view;

import android.content.Context;
import android.text.TextUtils;

import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.feedback.FeedbackManager;
import com.elravo.adn.huichuan.feedback.FeedbackParams;

import java.util.List;

/** Fires the ad's tracking urls (impression, click, win notice ...) through FeedbackManager. */
public class AdActionReporter {

    public static class ActionInfo {
        public Context context;
        public HCAd ad;
        public RewardAdContext slotConfig;
    }

    public static void reportEvent(HCAd ad, int type, int subId) {
        FeedbackManager.sendFeedback(new FeedbackParams.FeedbackParamsBuilder().setAd(ad).setType(type).setSubId(subId).build());
    }

    public static void reportShow(HCAd ad) {
        reportEvent(ad, 1, -1);
    }

    public static void reportClick(HCAd ad, int subId) {
        reportEvent(ad, 2, subId);
    }

    public static void reportFeedback(HCAd ad, int subId) {
        reportEvent(ad, 3, subId);
    }

    public static void reportShowPrice(HCAd ad, int price) {
        FeedbackManager.sendFeedback(new FeedbackParams.FeedbackParamsBuilder().setAd(ad).setType(10).setAuctionPrice(price).build());
    }

    public static void sendWinNotice(HCAd ad, int price) {
        reportShowPrice(ad, price);
    }

    public static String getDownloadUrl(List<String> urls) {
        if (urls == null) {
            return null;
        }
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }

    public static String formatTitle(String title) {
        return title == null ? "" : title.trim();
    }

    public static String formatDescription(String desc) {
        return desc == null ? "" : desc.trim();
    }
}
