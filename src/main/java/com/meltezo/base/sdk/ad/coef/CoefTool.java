/*
 * Keeps a table of price discount coefficients keyed by ad type string, plus a set of configured
 * ad type strings. init fills both, and getCoef, getCoefV2 and getCoefEcpm read them to scale eCPM
 * values. Lookups cut type codes longer than four digits to four characters. The bidding factor or
 * the waterfall factor is then chosen by whether the type appears in the set. Before init runs,
 * every lookup returns 1.0.
 */
package com.meltezo.base.sdk.ad.coef;

import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 *     desc   : 广告系数
 * </pre>
 */
public class CoefTool {

    /**
     * A concurrent map, so lookups can run while init replaces the entries.
     */
    private static final ConcurrentHashMap<String, CoefInfo> coefficientMap = new ConcurrentHashMap<>();

    /**
     * The set is filled from both the bidding and the waterfall lists, so a membership test is
     * true for any type in either list.
     */
    public static HashSet<String> biddingTypeSet = new HashSet<>();

    /**
     * The map argument must not be null, because map.toString() is called on it right away.
     */
    public static void init(List<BidConfigObj> biddingList, List<BidConfigObj> waterfallList, JsonObject map) {
        HashMap<String, CoefInfo> source = new Gson().fromJson(map.toString(), new TypeToken<HashMap<String, CoefInfo>>() {
        }.getType());
        // A null or empty source wipes the table. A non-empty one is merged in with putAll, so
        // keys that are missing from the new map keep their old factors.
        if (source == null || source.isEmpty()) {
            coefficientMap.clear();
        } else {
            coefficientMap.putAll(source);
        }

        // The set is cleared and rebuilt on every init, unlike the coefficient map, which is
        // merged.
        biddingTypeSet.clear();
        if (biddingList != null && !biddingList.isEmpty()) {
            for (int i = 0; i < biddingList.size(); i++) {
                int adType = biddingList.get(i).getAdType();
                biddingTypeSet.add(String.valueOf(adType));
            }
        }
        if (waterfallList != null && !waterfallList.isEmpty()) {
            for (int i = 0; i < waterfallList.size(); i++) {
                int adType = waterfallList.get(i).getAdType();
                biddingTypeSet.add(String.valueOf(adType));
            }
        }
    }

    /**
     * Multiplies eCPM by the factor from getCoef. For example, a bidding factor of 0.9 and an eCPM
     * of 100 give 90.
     */
    public static double getCoefEcpm(int adType, double ecpm) {
        return getCoef(adType) * ecpm;
    }

    /**
     * A stricter variant of getCoef: the bidding status comes only from exact membership of the
     * full type string, with no prefix matching.
     */
    public static double getCoefV2(int adType) {
        double ret = 1.0;
        String adTypeStr = String.valueOf(adType);
        String targetAdTypeStr;
        if (adTypeStr.length() > 4) {
            targetAdTypeStr = adTypeStr.substring(0, 4);
        } else {
            targetAdTypeStr = adTypeStr;
        }
        CoefInfo coefInfo = coefficientMap.get(targetAdTypeStr);
        if (coefInfo != null) {
            boolean bidding = biddingTypeSet.contains(String.valueOf(adType));
            ret = bidding ? coefInfo.bidDiscountValue : coefInfo.waterFallDiscountValue;
        }
        return ret;
    }

    /**
     * @param adType 广告类型；超过四位时取前四位查找系数，
     *               不超过四位时，biddingTypeSet 中有以它开头的类型即按竞价系数处理
     * @return 对应的折扣系数，未配置时为 1.0
     */
    public static double getCoef(int adType) {
        double ret = 1.0;
        String adTypeStr = String.valueOf(adType);
        boolean checkPrefix = false;
        String targetAdTypeStr;
        if (adTypeStr.length() > 4) {
            checkPrefix = false;
            targetAdTypeStr = adTypeStr.substring(0, 4);
        } else {
            checkPrefix = true;
            targetAdTypeStr = adTypeStr;
        }
        CoefInfo coefInfo = coefficientMap.get(targetAdTypeStr);
        if (coefInfo != null) {
            // Exact membership is the first test. For codes longer than four digits it is the only
            // test.
            boolean bidding = biddingTypeSet.contains(String.valueOf(adType));

            boolean using_prefix = false;
            // For example, with adType 1008 and a set that holds "10085" but not "1008", "10085"
            // starts with "1008", so the bidding factor is used, where getCoefV2 would use the
            // waterfall factor.
            if (checkPrefix) {
                // The first match breaks the loop, so the set's iteration order has no effect on
                // the result.
                for (String adTypeString : biddingTypeSet) {
                    if (adTypeString.startsWith(targetAdTypeStr)) {
                        using_prefix = true;
                        break;
                    }
                }
            }

            if (using_prefix) {
                bidding = true;
            }
            ret = bidding ? coefInfo.bidDiscountValue : coefInfo.waterFallDiscountValue;
        }
        return ret;
    }
}
