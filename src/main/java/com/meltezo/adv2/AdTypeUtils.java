/*
 * Turns a numeric ad type into short network labels or codes for reporting. Each method matches
 * the decimal string's leading digits, plus InsertUtils predicates, in a fixed order, and the
 * first matching branch wins. The four methods use different prefix sets and defaults, so the same
 * type can map differently in each one.
 */
package com.meltezo.adv2;

import com.meltezo.adv2.model.cache.bidding.insert.InsertUtils;

public class AdTypeUtils {
    /**
     * Matches on the string form, so a longer code such as 108301 matches its leading 1083 exactly
     * as 1083 does. Types that match nothing return "unknown".
     */
    public static String getVideoAdTypeName(Integer adType) {
        String adName = "unknown";
        String type = String.valueOf(adType);
        // The order of checks decides the result for any type that more than one branch would
        // accept, because only the first match is used.
        if (type.startsWith("1015")
            || type.startsWith("1083")
            || type.startsWith("1014")
            || InsertUtils.isTT(type)) {
            adName = "tt";
        } else if (type.startsWith("1008")
            || type.startsWith("1057")
            || InsertUtils.isGDT(type)) {
            adName = "gdt";
        } else if (type.startsWith("1018")
            || InsertUtils.isKs(type)) {
            adName = "ks";
        } else if (type.startsWith("1093")) {
            adName = "op";
        } else if (type.startsWith("1095")) {
            adName = "vv";
        } else if (type.startsWith("1099")
            || type.startsWith("1101")
            || type.startsWith("1289")) {
            adName = "baidu";
        } else if (type.startsWith("1104")) {
            adName = "ali";
        }else if (type.startsWith(String.valueOf(1301))) {
            adName = "diy_lock";
        }else if (type.startsWith(String.valueOf(1400))) {
            adName = "taku";
        }
        return adName;
    }

    /**
     * Returns "1001" by default. Types starting 1093, 1095 and 1104 are mapped to that same
     * default on purpose, and 1094 gets its own code, "1", only in this method.
     */
    public static String getVideoAdTypeSg(Integer adType) {
        String adName = "1001";
        String type = "" + adType;
        if (type.startsWith("1015")
                || type.startsWith("1083")
                || type.startsWith("1014")
                || InsertUtils.isTT(type)) {
            adName = "2";
        } else if (type.startsWith("1008")
                || type.startsWith("1057")
                || InsertUtils.isGDT(type)) {
            adName = "3";
        } else if (type.startsWith("1094")) {
            adName = "1";
        } else if (type.startsWith("1018")
                || InsertUtils.isKs(type)) {
            adName = "4";
        } else if (type.startsWith("1093")
                || type.startsWith("1095")
                || type.startsWith("1104")) {
            adName = "1001";
        } else if (type.startsWith("1099")
                || type.startsWith("1101")
                || type.startsWith("1289")) {
            adName = "5";
        }
        return adName;
    }

    /**
     * Returns 10 by default. The 1093 and 1095 branches are empty, so those types also return 10,
     * while the three matched groups return 1, 2 and 3.
     */
    public static Integer getBDRspAdType(Integer adType) {
        Integer adName = 10;
        String type = "" + adType;
        if (type.startsWith("1015")
            || InsertUtils.isTT(type)) {
            adName = 1;
        } else if (type.startsWith("1008")
            || InsertUtils.isGDT(type)) {
            adName = 2;
        } else if (type.startsWith("1018")
            || InsertUtils.isKs(type)) {
            adName = 3;
        } else if (type.startsWith("1093")) {
        } else if (type.startsWith("1095")) {
        }
        return adName;
    }

    /**
     * Defaults to an empty string, not "unknown". The "baidu" branch here uses InsertUtils.isBD in
     * place of the 1101 and 1289 prefixes used in getVideoAdTypeName.
     */
    public static String getVideoKsAdTypeName(Integer adType) {
        String adName = "";

        String type = "" + adType;
        if (type.startsWith("1015")
                || InsertUtils.isTT(type)) {
            adName = "chuanshanjia";
        } else if (type.startsWith("1008") || InsertUtils.isGDT(type)) {
            adName = "guangdiantong";
        } else if (type.startsWith("1018") || InsertUtils.isKs(type)) {
            adName = "kuaishou";
        } else if (type.startsWith("1093")) {
            adName = "op";
        } else if (type.startsWith("1095")) {
            adName = "vv";
        } else if (type.startsWith("1099") || InsertUtils.isBD(type)) {
            adName = "baidu";
        } else if (type.startsWith("1104")) {
            adName = "ali";
        }else if (type.startsWith(String.valueOf(1301))) {
            adName = "diy_lock";   //自建竞价
        }else if (type.startsWith(String.valueOf(1400))) {
            adName = "taku";   //taku竞价
        }
        return adName;
    }
}
