/*
 * Classifies an ad by the leading digits of its ad type. Each String check tests one fixed
 * four-digit prefix and returns false for null. Each CAdData overload turns config.getAdType()
 * into text with + "" and hands it to the String check. For null data or a null config, each
 * overload returns false, because any exception is caught and turned into false.
 */
package com.meltezo.adv2.model.cache.bidding.insert;

import com.meltezo.base.sdk.ad.api.CAdData;

public class InsertUtils {

    /**
     * 是否是头条
     */
    public static boolean isTT(String adType) {
        try {
            // startsWith matches any longer code with this prefix, so both "1081" and "108123"
            // count.
            if (adType != null && adType.startsWith("1081")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否是头条
     */
    public static boolean isTT(CAdData adData) {
        try {
            if (adData != null && adData.getConfig() != null) {
                // Concatenating with "" lets a numeric ad type be tested by its leading digits.
                if (isTT(adData.getConfig().getAdType() + "")) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否是快手
     */
    public static boolean isKs(String adType) {
        // Has no try block; the ternary returns the same value as its condition, and since adType
        // is non-null here, adType + "" equals adType.
        return adType != null && (adType + "").startsWith("1087") ? true : false;
    }

    /**
     * 是否是快手
     */
    public static boolean isKs(CAdData adData) {
        try {
            // A null adData throws inside the try and ends as false.
            if (adData.getConfig() != null) {
                if (isKs(adData.getConfig().getAdType() + "")) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否是广点通
     */
    public static boolean isGDT(String adType) {
        try {
            if (adType != null && adType.startsWith("1062")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否是广点通
     */
    public static boolean isGDT(CAdData adData) {
        try {
            // No explicit null checks; a null adData or config throws inside the try, and the
            // method returns false.
            if (isGDT(adData.getConfig().getAdType() + "")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否是百度
     */
    public static boolean isBD(String adType) {
        try {
            if (adType != null && adType.startsWith("1101")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

}
