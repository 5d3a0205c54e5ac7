/*
 * Detects repeated Tencent GDT ads by request id, with one static id list for rewarded video and
 * one for interstitials. Each isGdtRepeat reads the ad's request_id from its extra info and passes
 * it with the matching list to TTAdListService.repeatOpt. It then replaces the list with the one
 * returned and reports its boolean. A null pair or any exception counts as not repeated, and the
 * list is left unchanged.
 */
package com.meltezo.adv2.gdt;

import android.util.Pair;

import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.tt.TTAdListService;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.ArrayList;
import java.util.List;

public class GDTIdService {

    /**
     * Both lists are replaced wholesale by isGdtRepeat, so a reference held elsewhere can go
     * stale.
     */
    public static List<String> gdtIdSet = new ArrayList<>();
    public static List<String> gdtIstIdSet = new ArrayList<>();

    public static boolean isGdtRepeat(UnifiedInterstitialAD interstitialAD, BaseAdRequestConfig config) {
        try {
            // A missing request_id reaches repeatOpt as null rather than skipping the check.
            final Pair<Boolean, List<String>> pair = TTAdListService.repeatOpt(getGdtRid(interstitialAD), gdtIstIdSet, config);
            if (pair == null) {
                return false;
            } else {
                // Unboxing pair.first throws if it is null; the catch below then returns false.
                final boolean repeat = pair.first;
                gdtIstIdSet = pair.second;
                return repeat;
            }
        } catch (Exception e) {
            ALog.d("adSdk tt repeat error ", e);
            return false;
        }
    }

    public static boolean isGdtRepeat(RewardVideoAD rewardVideoAD, BaseAdRequestConfig config) {
        try {
            final Pair<Boolean, List<String>> pair = TTAdListService.repeatOpt(getGdtRid(rewardVideoAD), gdtIdSet, config);
            if (pair == null) {
                return false;
            } else {
                final boolean repeat = pair.first;
                gdtIdSet = pair.second;
                return repeat;
            }
        } catch (Exception e) {
            ALog.d("adSdk tt repeat error ", e);
            return false;
        }
    }

    /**
     * Returns null when the extra info or its request_id is missing. A non-String value throws
     * ClassCastException inside the try, so it is logged and also gives null.
     */
    public static String getGdtRid(RewardVideoAD rewardVideoAD) {
        try {
            final Object request_id = rewardVideoAD.getExtraInfo().get("request_id");
            if (request_id != null) {
                return (String) request_id;
            }
        } catch (Exception e) {
            ALog.d("adSdk 获取gdt id err");
        }
        return null;
    }

    /**
     * Same lookup as the rewarded-video overload, applied to an interstitial's extra info.
     */
    public static String getGdtRid(UnifiedInterstitialAD interstitialAD) {
        try {
            final Object request_id = interstitialAD.getExtraInfo().get("request_id");
            if (request_id != null) {
                return (String) request_id;
            }
        } catch (Exception e) {
            ALog.d("adSdk 获取gdt id err");
        }
        return null;
    }
}
