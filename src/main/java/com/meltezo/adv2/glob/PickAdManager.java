/*
 * Chooses which ad from a sorted candidate list may be shown, based on per-platform skip rules.
 * rules maps a platform key such as "csj" to the number of other exposures that must happen before
 * that platform may show again. exposureCounters counts those exposures: onAdExposure resets the
 * shown platform to 0 and adds one to every other ruled platform. isAdAllowed admits a platform
 * once its counter reaches its rule. init and setSkipCsjAdNum start each counter at its limit, so
 * every platform is allowed at first. Steps are logged through an AdSession using codes 3210, 3220
 * and 3221.
 */
package com.meltezo.adv2.glob;

import android.text.TextUtils;

import com.meltezo.adv2.AdSdkUtils;
import com.meltezo.adv2.mid.MidHitService;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.log.AdSession;
import com.meltezo.base.sdk.util.GsonUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 控制跳过广告的逻辑
 * <p>
 * 跳过广告: 跳过的广告类型:3210
 * 曝光: 3220，3221
 */
public class PickAdManager {

    private final AdSession session = new AdSession("adSkipExposure");

    private static final class Holder {
        private static final PickAdManager INSTANCE = new PickAdManager();
    }

    private PickAdManager() {
    }

    public static PickAdManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 各广告平台(如csj)再次展示前需间隔的曝光次数
     */
    private final Map<String, Integer> rules = new ConcurrentHashMap<>();

    /**
     * 各广告平台自上次展示以来的曝光次数
     */
    private final Map<String, Integer> exposureCounters = new ConcurrentHashMap<>();

    /**
     * 初始化跳过规则，adSkipMap为空时不处理
     */
    public void init(Map<String, Integer> adSkipMap) {
        // The input is logged even when it is null.
        session.pathAppend("init(" + GsonUtils.toJson(adSkipMap) + ")").dumpAndReportLog();

        // A null map keeps the existing rules, while an empty map clears them all, after which
        // needSkipAd returns false.
        if (adSkipMap == null) {
            return;
        }
        rules.clear();
        rules.putAll(adSkipMap);

        exposureCounters.clear();
        // Counters start equal to their limits so the first ad of each platform passes
        // isAdAllowed.
        for (String key : rules.keySet()) {
            exposureCounters.put(key, rules.get(key));
        }
    }

    /**
     * Keeps the larger of the existing csj rule and skipNum, and resets the csj counter to the
     * kept value. Example: existing rule 3 with skipNum 2 keeps 3 and sets the counter to 3;
     * existing rule 1 with skipNum 2 stores 2 and sets the counter to 2.
     */
    public void setSkipCsjAdNum(int skipNum) {
        session.codeMsg(3210, "setSkipCsjAdNum:" + skipNum).dumpAndReportLog();
        if (rules.containsKey("csj")) {
            Integer csjNum = rules.get("csj");
            if (csjNum != null && csjNum > skipNum) {
                skipNum = csjNum;
            } else {
                rules.put("csj", skipNum);
            }
        } else {
            rules.put("csj", skipNum);
        }

        exposureCounters.put("csj", skipNum);
    }

    /**
     * True whenever any rule exists, even one whose limit is 0.
     */
    public boolean needSkipAd() {
        return rules.size() > 0;
    }

    /**
     * Returns the first allowed ad in list order and marks its config as picked after a skip;
     * returns null when the list is empty or nothing qualifies.
     */
    public CAdVideoData selectAd(List<CAdVideoData> adVideoDataSorted) {
        if (adVideoDataSorted.isEmpty()) {
            return null;
        }
        for (CAdVideoData cAdVideoData : adVideoDataSorted) {
            if (isAdAllowed(cAdVideoData)) {
                // 标记广告
                cAdVideoData.getConfig().setPickAfterSkipAd(true);
                return cAdVideoData;
            }
        }
        return null;
    }

    /**
     * Ads with no company or no rule always pass. A missing counter counts as 0. Example: with
     * limit 2, a counter of 1 blocks the ad and a counter of 2 allows it.
     */
    private boolean isAdAllowed(CAdVideoData adVideoData) {
        String companyByAd = AdSdkUtils.getCompanyByAd(adVideoData);
        if (TextUtils.isEmpty(companyByAd)) {
            return true;
        }
        if (!rules.containsKey(companyByAd)) {
            return true;
        }
        Integer limitNum = rules.get(companyByAd);
        if (limitNum == null) {
            return true;
        }

        Integer exposureNum = exposureCounters.get(companyByAd);
        if (exposureNum == null) {
            exposureNum = 0;
        }
        return !(exposureNum < limitNum);
    }

    /**
     * Lists the platforms currently blocked, with a trailing comma, for example "afterSkip:csj,".
     * Returns an empty string when none are blocked.
     */
    public String getSkipStr() {
        StringBuilder sb = new StringBuilder();
        sb.append("afterSkip:");
        boolean skipSomeAd = false;
        for (String companyName : exposureCounters.keySet()) {
            if (TextUtils.isEmpty(companyName)) {
                continue;
            }
            if (needSkipAdType(companyName)) {
                skipSomeAd = true;
                sb.append(companyName).append(",");
            }
        }
        if (skipSomeAd) {
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Mirrors isAdAllowed in reverse, except that a missing counter defaults to the limit here, so
     * that platform is not reported as skipped.
     */
    private boolean needSkipAdType(String shownCompanyName) {
        if (TextUtils.isEmpty(shownCompanyName)) {
            return false;
        }
        if (!rules.containsKey(shownCompanyName)) {
            return false;
        }
        Integer limitNum = rules.get(shownCompanyName);
        if (limitNum == null) {
            return false;
        }

        Integer exposureNum = exposureCounters.getOrDefault(shownCompanyName, limitNum);
        if (exposureNum == null) {
            exposureNum = 0;
        }
        return exposureNum < limitNum;
    }

    public void onAdExposure(BaseAdRequestConfig baseAdRequestConfig, int adType, long startTimestamp, boolean shared, String posChl, String advId, boolean isCache) {
        // The exposure is reported before the counters change.
        MidHitService.v2HitExposure(baseAdRequestConfig, adType, startTimestamp, shared, posChl, advId, isCache);

        String shownCompanyName = AdSdkUtils.getCompanyByAdType(adType);
        session.codeMsg(3220, "onAdExposure 1:adType=" + adType + ",shownAdType=" + shownCompanyName + ",exposureCounters=" + GsonUtils.toJson(exposureCounters)).dumpAndReportLog();
        // Only platforms that have a rule are counted. Example: rules {csj:2}; showing csj sets
        // its counter to 0, and after two exposures from other platforms it reaches 2 and csj is
        // allowed again.
        for (String adTypeTemp : rules.keySet()) {
            if (TextUtils.isEmpty(adTypeTemp)) {
                continue;
            }
            if (adTypeTemp.equals(shownCompanyName)) {
                exposureCounters.put(adTypeTemp, 0);
            } else {
                int originalNum = exposureCounters.getOrDefault(adTypeTemp, 0);
                exposureCounters.put(adTypeTemp, originalNum + 1);
            }
        }
        session.codeMsg(3221, "onAdExposure 2:adType=" + adType + ",shownAdType=" + shownCompanyName + ",exposureCounters=" + GsonUtils.toJson(exposureCounters)).dumpAndReportLog();
    }

}
