/*
 * Builds string parameter maps that describe an ad's ADN, price, style, industry, account,
 * advertiser and DSP, and matches them against an ordered list of remote JSON rules. Each
 * build*Params variant adds a numeric remoteTag and a returnKey naming which field of a rule's
 * value object is wanted. matchConfig parses the parameters back into typed values and tests each
 * rule's condition in order. It returns the first passing rule with its value for returnKey, and
 * getConfigValue unwraps just that string.
 */
package com.elravo.sdk.business.cache;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.service.AdnSpecInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dynamic configuration of decision related classes.
 *
 */
public class AdRemoteConfigHelper {

    /**
     * Numeric tag per parameter kind, stored as a string: 1 style, 2 switch, 3 discount, 4 pixel.
     */
    private static final String REMOTE_TAG = "remoteTag";

    /**
     * Names the field that matchConfig reads from a matching rule's value object.
     */
    private static final String RETURN_KEY = "returnKey";

    /**
     * style
     */
    public static Map<String, String> buildStyleParams(AdnProductImpl adnProduct) {
        // Starts from the product-derived map, so the style lookup uses the product's own fields
        // instead of a caller's AdnSpecInfo.
        Map<String, String> params = buildParamsFromAd(adnProduct);
        params.put(REMOTE_TAG, String.valueOf(1));
        params.put(RETURN_KEY, "style");
        return params;
    }

    /**
     * Switch related.
     */
    public static Map<String, String> buildSwitchParams(AdnSpecInfo adnSpecInfo) {
        // The switch, pixel and discount variants differ only in tag and return key. Each gets a
        // fresh map from buildParams, so adding the two keys never alters a shared map.
        Map<String, String> params = buildParams(adnSpecInfo);
        params.put(REMOTE_TAG, String.valueOf(2));
        params.put(RETURN_KEY, "switch");
        return params;
    }

    /**
     * Pixel related.
     */
    public static Map<String, String> buildPixelParams(AdnSpecInfo adnSpecInfo) {
        Map<String, String> params = buildParams(adnSpecInfo);
        params.put(REMOTE_TAG, String.valueOf(4));
        params.put(RETURN_KEY, "pixel");
        return params;
    }

    /**
     * Discount related.
     */
    public static Map<String, String> buildDiscountParams(AdnSpecInfo adnSpecInfo) {
        Map<String, String> params = buildParams(adnSpecInfo);
        params.put(REMOTE_TAG, String.valueOf(3));
        params.put(RETURN_KEY, "discount");
        return params;
    }

    public static Map<String, String> buildParamsFromAd(AdnProductImpl adnProduct) {
        // Copies the product's ADN id, price, create type and jump url into a new AdnSpecInfo.
        // Template flag, loop count and click count fill ind1 to ind3, which buildParams joins as
        // the industry for ADN ids 1, 14 and 16.
        AdnSpecInfo adnSpecInfo = new AdnSpecInfo();
        adnSpecInfo.adnId = adnProduct.getAdnInfo().getAdnId();
        adnSpecInfo.price = adnProduct.getPrice();
        adnSpecInfo.createType = adnProduct.getCreateType();

        adnSpecInfo.jumpUrl = adnProduct.getJumpUrl();

        adnSpecInfo.ind1 = adnProduct.getTemplateFlag();
        adnSpecInfo.ind2 = adnProduct.getLoopCount();
        adnSpecInfo.ind3 = adnProduct.getClickCount();

        return buildParams(adnSpecInfo);
    }

    public static Map<String, String> buildParams(AdnSpecInfo adnSpecInfo) {
        Map<String, String> params = new HashMap<>();
        // All values are strings so matchConfig can parse them back with -1 defaults; account and
        // hcDsp are put even when null, while advertiser is added only when present.
        params.put("adnId", String.valueOf(adnSpecInfo.getAdnId()));
        params.put("createType", String.valueOf(adnSpecInfo.getCreateType()));
        params.put("price", String.valueOf(adnSpecInfo.getPrice()));
        params.put("account", adnSpecInfo.getAccountId());
        // Example: ind1 a, ind2 b and ind3 c give industry "a,b,c"; other ADN ids copy getIndustry
        // when it is non-null, and otherwise no industry key is set.
        if (adnSpecInfo.getAdnId() == 1 || adnSpecInfo.getAdnId() == 14 || adnSpecInfo.getAdnId() == 16) {
            params.put("industry", adnSpecInfo.getInd1() + "," + adnSpecInfo.getInd2() + "," + adnSpecInfo.getInd3());
        } else {  //other ADNs
            String industry = adnSpecInfo.getIndustry();
            if (industry != null) {
                params.put("industry", industry);
            }
        }
        if (adnSpecInfo.getAdvertiser() != null) {
            params.put("advertiser", adnSpecInfo.getAdvertiser());
        }
        params.put("hcDsp", adnSpecInfo.getHcDsp());
        return params;
    }

    public static String getConfigValue(List<JSONObject> remoteConfigs, Map<String, String> params) {
        // Matches without an AdnSpecInfo, so the industry override and the empty-industry approval
        // in matchConfig never apply; null means no rule matched.
        MatchedConfig matchedConfig = matchConfig(remoteConfigs, params, null);
        return matchedConfig != null ? matchedConfig.value : null;
    }

    /**
     *  Decomposing the industry of AdnSpecInfo in industry splitting
     * @param adnSpecInfo adnSpecInfo
     * @return industry Decomposed list
     */
    private static String[] splitIndustry(AdnSpecInfo adnSpecInfo) {
        // An exception from split leaves the result as an empty array rather than propagating.
        String[] industry = new String[]{};
        try {
            industry = StringUtils2.split(adnSpecInfo.getIndustry(), ",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return industry;
    }

    public static MatchedConfig matchConfig(List<JSONObject> remoteConfigs, Map<String, String> params, AdnSpecInfo adnSpecInfo) {
        // Null params or a null or empty rule list give null before any parsing.
        if (params == null || remoteConfigs == null || remoteConfigs.isEmpty()) {
            return null;
        }
        // Missing or unparsable numbers become -1, so a rule listing specific ids or types rejects
        // such ads unless it lists -1.
        int adnId = StringUtils2.parseInt(params.get("adnId"), -1);
        int account = StringUtils2.parseInt(params.get("account"), -1);
        double price = StringUtils2.parseDouble(params.get("price"), -1);
        int createType = StringUtils2.parseInt(params.get("createType"), -1);
        String[] industry = StringUtils2.split(params.get("industry"), ",");
        String returnKey = params.get(RETURN_KEY);
        String advertiser = params.get("advertiser");
        String hcDsp = params.get("hcDsp");
        // Rules are tested in list order and the first that passes every check wins, so order acts
        // as priority; rules without both a condition and a value object are skipped.
        for (JSONObject configJsonObject : remoteConfigs) {
            JSONObject condition = configJsonObject.optJSONObject("condition");
            JSONObject value = configJsonObject.optJSONObject("value");
            if (condition == null || value == null) {
                continue;
            }
            String ecpm = condition.optString("ecpm");
            double minPrice = -1;
            double maxPrice = -1;
            // The ecpm range is half-open and applies only when it parses as exactly two
            // non-negative bounds. Example: "10~20" accepts prices 10 and 15 but rejects 20 and
            // 9.5.
            if (StringUtils2.isNotEmpty(ecpm)) {
                String[] pair = StringUtils2.split(ecpm, "~");
                if (pair.length == 2) {
                    minPrice = StringUtils2.parseDouble(pair[0], -1);
                    maxPrice = StringUtils2.parseDouble(pair[1], -1);
                }
            }
            // Absent or empty arrays parse to null, which means no restriction on that field.
            List<Integer> adnIds = parseIntList(condition.optJSONArray("adn_ids"));
            List<Integer> createTypes = parseIntList(condition.optJSONArray("sdk_ad_styles"));
            List<Integer> accounts = parseIntList(condition.optJSONArray("huichuan_acccounts"));
            List<String> hcIndustries = parseStringList(condition.optJSONArray("huichuan_industry"));
            List<String> industries = parseStringList(condition.optJSONArray("industry"));
            List<String> advertisers = parseStringList(condition.optJSONArray("advertisers"));
            List<String> huichuanDsps = parseStringList(condition.optJSONArray("huichuan_dsps"));

            if ((minPrice >= 0 && maxPrice >= 0 && (price < minPrice || price >= maxPrice))
                    || (createTypes != null && !createTypes.contains(createType))
                    || (adnIds != null && !adnIds.contains(adnId))) {
                continue;
            }

            // ADN ids 1, 14 and 16 are matched against their own industry list
            if (adnId == 1 || adnId == 14 || adnId == 16) {
                // For these ids only huichuan_industry is checked, against the comma-split
                // industry from params; when that list is present, an ad whose industry has no
                // pieces fails.
                if (hcIndustries != null) {
                    boolean isIndustryApprove = false;
                    for (String i : industry) {
                        if (hcIndustries.contains(i)) {
                            isIndustryApprove = true;
                            break;
                        }
                    }
                    if (!isIndustryApprove) {
                        continue;
                    }
                }
            } else if (industries != null) {
                //other ADNs
                if (adnSpecInfo != null) {
                    // With an AdnSpecInfo, its own industry replaces the one parsed from params.
                    industry = splitIndustry(adnSpecInfo);
                    RunLog.i("AdRemoteConfigHelper", "getConfigPair adnId:" + adnSpecInfo.getAdnId() + " industry:" + adnSpecInfo.getIndustry());
                }
                boolean isApprove = false;
                // An empty industry passes when the slot flag realtime_condition_null_approve is
                // 1, which is its default; otherwise at least one industry piece must appear in
                // the rule's industry list.
                if (isNullConditionApproved(industry, adnSpecInfo)) {  //Support when the industry criteria are empty
                    isApprove = true;
                } else {
                    for (String i : industry) {
                        if (industries.contains(i)) {
                            isApprove = true;
                            break;
                        }
                    }
                }

                if (!isApprove) {
                    continue;
                }
            }
            if ((accounts != null && !accounts.contains(account))
                    || (advertisers != null && !advertisers.contains(advertiser))) {
                continue;
            }
            // The huichuan_dsps check applies to ADN ids 1 and 16 only, not 14.
            if ((adnId == 16 || adnId == 1) && huichuanDsps != null && !huichuanDsps.contains(hcDsp)) {
                continue;
            }
            MatchedConfig matchedConfig = new MatchedConfig();
            matchedConfig.matchedItem = configJsonObject;
            // optString gives an empty string when the value object lacks returnKey, so such a
            // rule still counts as the match.
            matchedConfig.value = value.optString(returnKey);
            return matchedConfig;
        }
        return null;
    }

    /**
     *  Processing for industry strategy with null industry criteria
     * @param industry The industry of the order
     * @param adnSpecInfo The input parameter of the strategy
     * @return returns true to support industry-free policies to take effect
     */
    private static boolean isNullConditionApproved(String[] industry, AdnSpecInfo adnSpecInfo){
        try {
            // True only for an empty industry with a slot config whose
            // realtime_condition_null_approve is 1. A null adnSpecInfo with empty industry throws
            // inside the try and yields false.
            if (industry.length == 0 && adnSpecInfo.getConfig() != null && adnSpecInfo.getConfig().getSlotInt(adnSpecInfo.getSlotKey(), "realtime_condition_null_approve", 1) == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private static List<Integer> parseIntList(JSONArray jsonArray) {
        // optInt turns non-numeric entries into 0, so such entries match an id of 0.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optInt(i));
            }
            return list;
        }
        return null;
    }

    private static List<String> parseStringList(JSONArray jsonArray) {
        // Like parseIntList, returns null for a missing or empty array so the caller treats the
        // field as unrestricted.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
            return list;
        }
        return null;
    }
}
