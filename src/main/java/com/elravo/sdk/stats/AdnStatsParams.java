/*
 * Builds the string-valued parameter map reported for one ad network request, taking network
 * fields from an AdnInfo and price and source fields from an adapter when one is given. The
 * shorter overloads delegate to the full one with no adapter, error code -1 and no message.
 * toEventName turns an integer event type into its readable label for stat reports.
 */
package com.elravo.sdk.stats;

import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;

import java.util.HashMap;
import java.util.Map;

public class AdnStatsParams {
    public static Map<String, Object> buildParams(AdnInfo adnInfo) {
        return buildParams(adnInfo, null);
    }

    public static Map<String, Object> buildParams(AdnInfo adnInfo, AdAdapter adAdapter) {
        return buildParams(adnInfo, adAdapter, -1, null);
    }

    public static Map<String, Object> buildParams(AdnInfo adnInfo, AdAdapter adAdapter, int errCode, String errMsg) {
        // A new map is built on every call, so callers may add to or change it freely.
        Map<String, Object> param = new HashMap<>();
        param.put("adnId", String.valueOf(adnInfo.getAdnId()));
        param.put("adnName", String.valueOf(adnInfo.getAdnName()));
        param.put("placmentId", adnInfo.getPlacementId());
        param.put("adnBidType", String.valueOf(adnInfo.getAdnBidType()));

        // adWithPrice
        param.put("adWithPrice", adnInfo.isBidTypeThree() ? "1" : "0");

        // Always present; the short overloads pass -1 here, so a report without an error still
        // carries "-1".
        param.put("adnErrorCode", String.valueOf(errCode));
        // 请求类型
        param.put("fetchNodeType", String.valueOf(adnInfo.getDiscountCount()));

        // Price, price level and source fields appear only when an adapter is supplied, so both
        // one-argument callers and the two-argument overload with a null adapter omit them.
        if (adAdapter != null) {
            param.put("adPrice", String.valueOf(adAdapter.getPrice()));
            param.put("second_highest_price", String.valueOf(adAdapter.getPriceLevel()));
            param.put("adSubType", adAdapter.getAdSubType());
            param.put("adSourceType", String.valueOf(adAdapter.getAdSourceType()));
        }

        // An empty or null message is left out entirely instead of being sent as an empty value.
        if (!StringUtils2.isEmpty(errMsg)) {
            param.put("adnErrorMessage", errMsg);
        }

        return param;
    }

    /**
     * Each listed type maps to a fixed label; a type with no case falls through to the default and
     * comes back as its decimal text, so 99 returns "99".
     */
    public static String toEventName(int type) {
        String event = "";
        switch (type) {
            case 4:
                event = "videoend";
                break;
            case 3:
                event = "rewarded";
                break;
            case 10:
                event = "skip";
                break;
            case 1:
                event = "videostart";
                break;
            case 8:
                event = "videopause";
                break;
            case 9:
                event = "videoresume";
                break;
            case 21:
                event = "interaction start";
                break;
            case 22:
                event = "interaction click";
                break;
            case 23:
                event = "interaction end";
                break;
            case 24:
                event = "jump url";
                break;
            case 11:
                event = "time over";
                break;
            case 32:
                event = "top view ad loaded";
                break;
            case 31:
                event = "top view ad error";
                break;
            case 33:
                event = "top view ad show";
                break;
            case 34:
                event = "top view ad click";
                break;
            case 37:
                event = "top view ad interaction start";
                break;
            case 38:
                event = "top view ad interaction click";
                break;
            case 39:
                event = "top view ad interaction end";
                break;
            case 40:
                event = "top view ad jump url";
                break;
            case 36:
                event = "top view ad time over";
                break;
            default:
                break;
        }
        return StringUtils2.isEmpty(event) ? String.valueOf(type) : event;
    }
}
