/*
 * Maps a numeric ad type code to labels for one ad network: a short name, an sg code string, a
 * numeric code and a long name. Each method turns the code into text and walks an if-else chain of
 * prefix tests, some of which also ask InsertUtils. It returns the first match or a default. A
 * null code becomes the text null, so it matches no prefix and gets the default.
 */
package com.meltezo.adsdkgroup;

import com.meltezo.adv2.model.cache.bidding.insert.InsertUtils;

public class AdTypeUtils {


    /**
     * 获取显示名称
     * @param adType 详细类型
     */
    public static String getVideoAdTypeName(Integer adType) {
        // Example: 140012 gives taku, while 109412 matches no branch and stays unknown.
        String name = "unknown";
        String adTypeStr = String.valueOf(adType);
        // Branches are tried in order, so a code accepted by an InsertUtils check in an earlier
        // branch takes that earlier name.
        if (adTypeStr.startsWith("1015") || adTypeStr.startsWith("1083") ||adTypeStr.startsWith("1014") || InsertUtils.isTT(adTypeStr)) {
            name = "tt";
        } else if (adTypeStr.startsWith("1008") ||adTypeStr.startsWith("1057") || InsertUtils.isGDT(adTypeStr)) {
            name = "gdt";
        } else if (adTypeStr.startsWith("1018") || InsertUtils.isKs(adTypeStr)) {
            name = "ks";
        } else if (adTypeStr.startsWith("1093")) {
            name = "op";
        } else if (adTypeStr.startsWith("1095")) {
            name = "vv";
        } else if (adTypeStr.startsWith("1099") || adTypeStr.startsWith("1101") || adTypeStr.startsWith("1289")) {
            name = "baidu";
        } else if (adTypeStr.startsWith("1104")) {
            name = "ali";
        }else if (adTypeStr.startsWith(String.valueOf(1301))) {
            name = "diy_lock";
        }else if (adTypeStr.startsWith(String.valueOf(1400))){
            name = "taku";
        }
        return name;
    }

    /**
     * 获取SG
     */
    public static String getVideoAdTypeSg(Integer adType) {
        // Default 1001. The 1093, 1095 and 1104 branches set the same value as the default.
        // Example: 109412 gives 1 and 109912 gives 5.
        String sg = "1001";
        String adTypeStr = "" + adType;
        if (adTypeStr.startsWith("1015") || adTypeStr.startsWith("1083")||adTypeStr.startsWith("1014")|| InsertUtils.isTT(adTypeStr)) {
            sg = "2";
        } else if (adTypeStr.startsWith("1008") || adTypeStr.startsWith("1057") || InsertUtils.isGDT(adTypeStr)) {
            sg = "3";
        } else if (adTypeStr.startsWith("1094")) {
            sg = "1";
        } else if (adTypeStr.startsWith("1018") || InsertUtils.isKs(adTypeStr)) {
            sg = "4";
        } else if (adTypeStr.startsWith("1093") || adTypeStr.startsWith("1095")) {
            sg = "1001";
        } else if (adTypeStr.startsWith("1099") || adTypeStr.startsWith("1101") || adTypeStr.startsWith("1289")) {
            sg = "5";
        } else if (adTypeStr.startsWith("1104")) {
            sg = "1001";
        }
        return sg;
    }

    /**
     * 获取百度RSP返回的广告类型
     */
    public static Integer getBDRspAdType(Integer adType) {
        // Default 10. Only the tt, gdt and ks groups get 1, 2 and 3; the empty 1093 and 1095
        // branches leave 10, so 109512 gives 10.
        Integer bdStype = 10;
        String adTypeStr = "" + adType;
        if (adTypeStr.startsWith("1015") || InsertUtils.isTT(adTypeStr)) {
            bdStype = 1;
        } else if (adTypeStr.startsWith("1008") || InsertUtils.isGDT(adTypeStr)) {
            bdStype = 2;
        } else if (adTypeStr.startsWith("1018") || InsertUtils.isKs(adTypeStr)) {
            bdStype = 3;
        } else if (adTypeStr.startsWith("1093")) {
        } else if (adTypeStr.startsWith("1095")) {
        }
        return bdStype;
    }

    public static String getVideoKsAdTypeName(Integer adType) {
        // Unlike getVideoAdTypeName, this tests fewer direct prefixes for tt, gdt and baidu (no
        // 1083, 1014, 1057, 1101 or 1289) and leaves the rest to the InsertUtils tests. Unmatched
        // codes give an empty string rather than unknown.
        String name = "";
        String adTypeStr = "" + adType;
        if (adTypeStr.startsWith("1015") || InsertUtils.isTT(adTypeStr)) {
            name = "chuanshanjia";
        } else if (adTypeStr.startsWith("1008") || InsertUtils.isGDT(adTypeStr)) {
            name = "guangdiantong";
        } else if (adTypeStr.startsWith("1018") || InsertUtils.isKs(adTypeStr)) {
            name = "kuaishou";
        } else if (adTypeStr.startsWith("1093")) {
            name = "op";
        } else if (adTypeStr.startsWith("1095")) {
            name = "vv";
        } else if (adTypeStr.startsWith("1099") || InsertUtils.isBD(adTypeStr)) {
            name = "baidu";
        } else if (adTypeStr.startsWith("1104")) {
            name = "ali";
        }else if (adTypeStr.startsWith(String.valueOf(1301))) {
            name = "diy_lock";
        }else if (adTypeStr.startsWith(String.valueOf(1400))){
            name = "taku";
        }
        return name;
    }

}
