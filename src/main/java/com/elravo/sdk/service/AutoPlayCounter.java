/*
 * Decides whether native video may autoplay for an adn, using the per-slot server config value
 * nativevideo_autoplay, which is a JSON object. It also counts video plays per slot per day.
 * Counts live in ClickStats under keys built from the prefix noah_sdk_vp_, the slot key and
 * today's formatted date, so each day reads and writes a fresh counter. A task posted when the
 * class is first initialised asks ClickStats to clear prefixed entries against today's key. Plays
 * are counted only when the slot has a non-empty config and the device is not on Wi-Fi.
 * matchAutoPlayCondition compares today's count with the configured autoplay_threshold.
 */
package com.elravo.sdk.service;

import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.util.ClickStats;
import com.elravo.sdk.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生视频自动播放配置与每日播放次数统计
 */
public class AutoPlayCounter {
    /**
     * Formats the current day as eight digits, year then month then day, so that counters are
     * bucketed by day.
     */
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());;

    static {
        // 延迟 30 秒后重置按天存储的播放次数
        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                resetDailyCounters();
            }
        }, 30000);
    }

    /**
     * @return 配置中该 adn 是否开启了自动播放
     */
    public static boolean canAutoPlay(AdnInfo adnInfo) {
        try {
            String autoPlayConfig = SdkContext.getAdContext().getServerConfig().getStringWithDefault(
                    adnInfo.getSlotKey(),
                    "nativevideo_autoplay", "");
            if (StringUtils2.isEmpty(autoPlayConfig)) {
                return false;
            }
            JSONObject json = new JSONObject(autoPlayConfig);
            // The JSON is keyed by adn id as a string, and only a value of exactly 1 enables
            // autoplay. For example, {"12":1} enables adn 12, while an absent key reads as -1 and
            // disables it.
            return json.optInt(String.valueOf(adnInfo.getAdnId()), -1) == 1;
        } catch (JSONException throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * 用于判断当前是否满足自动播放的条件 <br/>
     * 当天播放次数达到配置的阈值 <br/>
     *
     * @return true 表示满足了策略要求
     */
    public static boolean matchAutoPlayCondition(AdnInfo adnInfo) {
        String slotKey = adnInfo.getSlotKey();
        String autoPlayConfig = SdkContext.getAdContext().getServerConfig().getStringWithDefault(slotKey,
                "nativevideo_autoplay", "");
        try {
            // An empty config string makes the JSONObject constructor throw, so the catch below
            // returns false.
            JSONObject json = new JSONObject(autoPlayConfig);
            int limitCount = json.optInt("autoplay_threshold", -1);
            long playCount = getVideoPlayCount(slotKey);
            RunLog.i("sdk-vp", slotKey + "matchAutoPlayCondition: playCount = " + playCount + " limitCount = " + limitCount);
            // With a threshold of 3, the condition holds from the third counted play of the day
            // onward.
            return playCount >= limitCount;
        } catch (JSONException throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否配置了自动播放策略
     *
     * @return true 表示配置不为空
     */
    private static boolean hasAutoPlayConfig(String slotKey) {
        try {
            String autoPlayConfig = SdkContext.getAdContext().getServerConfig().getStringWithDefault(slotKey,
                    "nativevideo_autoplay", "");
            if (StringUtils2.isEmpty(autoPlayConfig)) {
                return false;
            }
            JSONObject json = new JSONObject(autoPlayConfig);
            return json.length() > 0;
        } catch (JSONException throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public static void increaseVideoPlayCount(String slotKey) {
        // 配置了自动播放策略且满足网络条件时才计数
        if (hasAutoPlayConfig(slotKey) && !NetworkUtil.isWifi()) {
            // Today's date is part of the key, so the count starts from zero each day without any
            // explicit reset.
            String key = "noah_sdk_vp_" + slotKey + "_" + getTodayKey();
            ClickStats.getInstance().increaseCount(key);
            RunLog.i("sdk-vp", slotKey + " increaseVideoPlayCount");
        }
    }

    public static long getVideoPlayCount(String slotKey) {
        String key = "noah_sdk_vp_" + slotKey + "_" + getTodayKey();
        long count = ClickStats.getInstance().getCount(key);
        return count;
    }

    private static String getTodayKey() {
        try {
            return sDateFormat.format(new Date());
        } catch (Exception e) {
            return "unknown";
        }
    }

    private static void resetDailyCounters() {
        // Hands ClickStats the shared prefix and today's key; ClickStats decides which entries are
        // removed.
        ClickStats.getInstance().clearExpired("noah_sdk_vp_", getTodayKey());
    }
}
