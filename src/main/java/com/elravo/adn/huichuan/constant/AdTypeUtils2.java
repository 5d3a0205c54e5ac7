/*
 * Classifies ad type codes, passed as strings, into groups such as vertical, video, image,
 * landscape and info-flow, maps them to category numbers and descriptions, and gates which types
 * may be shown. Most checks are fixed string comparisons that return false for null, while the two
 * switch-based methods need a non-null type. The gating methods first call isSwitchEnabled, which
 * reads the server config on each call, and let every type through when it is off. getAspectRatio
 * works on category numbers like those mapTypeCategory returns, not on type strings.
 */
package com.elravo.adn.huichuan.constant;

import android.text.TextUtils;

import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.ArrayList;
import java.util.List;

public class AdTypeUtils2 {

    /**
     * Covers the four codes in isVerticalVideoType plus 95, 96, 99 and 100. The literal-first
     * equals returns false for null.
     */
    public static boolean isVerticalType(String adType) {
        return "75".equals(adType) || "71".equals(adType) || "76".equals(adType) || "72".equals(adType)
                || "95".equals(adType) || "99".equals(adType)
                || "96".equals(adType) || "100".equals(adType);
    }

    public static boolean isVerticalVideoType(String adType) {
        return TextUtils.equals(adType, "71")
                || TextUtils.equals(adType, "72")
                || TextUtils.equals(adType, "75")
                || TextUtils.equals(adType, "76");
    }

    /**
     * Same set as isVideoType, plus 103.
     */
    public static boolean isVideoAdType(String adType) {
        return TextUtils.equals("73", adType) ||
                TextUtils.equals("75", adType) ||
                TextUtils.equals("74", adType) ||
                TextUtils.equals("76", adType) ||
                TextUtils.equals("24", adType) ||
                TextUtils.equals("71", adType) ||
                TextUtils.equals("25", adType) ||
                TextUtils.equals("72", adType) ||
                TextUtils.equals("103", adType);
    }

    public static boolean isVideoType(String adType) {
        return TextUtils.equals("24", adType) ||
                TextUtils.equals("73", adType) ||
                TextUtils.equals("25", adType) ||
                TextUtils.equals("74", adType) ||

                TextUtils.equals("71", adType) ||
                TextUtils.equals("75", adType) ||
                TextUtils.equals("72", adType) ||
                TextUtils.equals("76", adType);
    }

    /**
     * Matches only 95 and 96. 99 and 100 share category 9 with them in mapTypeCategory but are not
     * matched here.
     */
    public static boolean isImageType(String adType) {
        return TextUtils.equals(adType, "95") ||
                TextUtils.equals(adType, "96");
    }

    /**
     * context must be non-null, since it is dereferenced at once. A missing config yields false;
     * otherwise the slot value must equal 1 before the type list is consulted.
     */
    public static boolean isRewardVideoEligible(RewardAdContext context, String adType) {


        if (context.getConfig() != null && context.getConfig().getSlotIntValue(context.getSlotKey(), "", 1) == 1) {

            return TextUtils.equals("1", adType) || TextUtils.equals("4", adType) ||
                    TextUtils.equals("61", adType) || TextUtils.equals("64", adType) ||
                    TextUtils.equals("95", adType) ||
                    TextUtils.equals("96", adType);
        }

        return false;
    }

    public static boolean isLandscapeAdType(String adType) {
        return TextUtils.equals("24", adType) ||
                TextUtils.equals("73", adType) ||
                TextUtils.equals("25", adType) ||
                TextUtils.equals("74", adType);
    }

    public static boolean isInfoFlowType(String adType) {
        return TextUtils.equals("85", adType) ||
                TextUtils.equals("86", adType) ||
                TextUtils.equals("87", adType) ||
                TextUtils.equals("88", adType) ||
                TextUtils.equals("92", adType) ||
                TextUtils.equals("6055", adType) ||
                TextUtils.equals("6056", adType);
    }

    /**
     * Builds a fresh 30-entry list on every call and searches it linearly. Info-flow codes such as
     * 85 are therefore unknown here, although isInfoFlowType accepts them.
     */
    public static boolean isKnownType(String adType) {
        List<String> types = getAllTypes();
        return types.contains(adType);
    }



    public static int getTypeCategory(String adType) {
        return mapTypeCategory(adType, false);
    }

    /**
     * adType must not be null, because a switch on a null String throws NullPointerException.
     * Unmatched codes give -1. isReward only moves the horizontal video codes from 4 to 1 and the
     * vertical video codes from 5 to 9. For example, "73" gives 4, or 1 when isReward is true.
     */
    public static int mapTypeCategory(String adType, boolean isReward) {
        int category = -1;
        switch (adType) {
            case "1":
            case "4":
            case "61":
            case "64":
            case "77":
                category = 1;
                break;
            case "2":
            case "5":
            case "62":
            case "65":
            case "78":
                category = 2;
                break;
            case "3":
            case "34":
            case "63":
            case "66":
            case "79":
                category = 3;
                break;
            case "24":
            case "25":
            case "73":
            case "74":
            case "6073":
                category = isReward ? 1 : 4;
                break;
            case "71":
            case "72":
            case "75":
            case "76": {
                category = isReward ? 9 : 5;
                break;
            }
            case "85":
            case "86":
            case "89": {
                category = 15;
                break;
            }
            case "87":
            case "88":
            case "90": {
                category = 16;
                break;
            }
            case "91":
            case "6007": {
                category = 17;
                break;
            }
            case "92":
            case "106":
            case "107":
            case "108":
            case "109":
            case "6055":
            case "6056": {
                category = 18;
                break;
            }
            case "95":
            case "96":
            case "99":
            case "100":
            case "6063": {
                category = 9;
                break;
            }
            case "103": {
                category = 14;
                break;
            }
        }
        return category;
    }

    /**
     * Excludes 77, even though mapTypeCategory puts it in category 1.
     */
    public static boolean isTypeOneGroup(String adType) {
        return TextUtils.equals("61", adType) ||
                TextUtils.equals("1", adType) ||
                TextUtils.equals("64", adType) ||
                TextUtils.equals("4", adType);
    }

    /**
     * Excludes 79, even though mapTypeCategory puts it in category 3.
     */
    public static boolean isTypeThreeGroup(String adType) {
        return TextUtils.equals("63", adType) ||
                TextUtils.equals("66", adType) ||
                TextUtils.equals("3", adType) ||
                TextUtils.equals("34", adType);
    }

    /**
     * Null and empty input return before the switch, which would otherwise throw on null. Several
     * recognised codes also return an empty description.
     */
    public static String getTypeDescription(String adType) {
        if (TextUtils.isEmpty(adType)) {
            return "";
        }
        switch (adType) {
            case "1":
            case "61":
                return "";
            case "2":
            case "62":
                return "";
            case "3":
            case "63":
                return "";
            case "4":
            case "64":
                return "";
            case "5":
            case "65":
                return "";
            case "24":
                return "横版视频打开";
            case "25":
                return "横版视频下载";
            case "34":
            case "66":
                return "";
            case "71":
                return "竖版视频打开";
            case "72":
                return "竖版视频下载";
            case "73":
                return "精准横版视频打开";
            case "74":
                return "精准横版视频下载";
            case "75":
                return "精准竖版视频打开";
            case "76":
                return "精准竖版视频下载";
            case "77":
                return "信息流大图品牌";
            case "78":
                return "信息流小图品牌";
            case "79":
                return "信息流三图品牌";
            case "95":
            case "99":
                return "竖版图片打开";
            case "96":
            case "100":
                return "竖版图片下载";
        }
        return "";
    }

    public static List<String> getAllTypes() {
        List<String> list = new ArrayList<>();
        list.add("61");
        list.add("1");
        list.add("64");
        list.add("4");
        list.add("63");
        list.add("3");
        list.add("66");
        list.add("34");

        list.add("73");
        list.add("74");

        list.add("62");
        list.add("2");
        list.add("65");
        list.add("5");

        list.add("24");
        list.add("25");

        list.add("95");
        list.add("99");
        list.add("96");
        list.add("100");

        list.add("71");
        list.add("72");
        list.add("75");
        list.add("76");

        list.add("77");
        list.add("78");
        list.add("79");
        list.add("6063");
        list.add("6073");
        list.add("103");

        return list;
    }

    /**
     * Reads the server config on every call instead of caching it. Only a value of exactly 1 turns
     * the type restrictions on.
     */
    private static boolean isSwitchEnabled() {
        int enable =
                SdkConfigContext.getAdContext().getServerConfig().getIntValue("", 1);
        return enable == 1;
    }

    /**
     * With the switch off, any string passes. With it on, only members of getAllTypes pass, so
     * "85" is rejected.
     */
    public static boolean isTypeAllowed(String type) {
        if (isSwitchEnabled()) {
            return isKnownType(type);
        }
        return true;
    }

    public static boolean canShowType(RewardAdContext rewardAdContext, String type) {
        // The short-circuit order matters. When the switch is off, rewardAdContext is never
        // touched, and video types pass before isRewardVideoEligible dereferences it.
        return !isSwitchEnabled() || isVideoType(type) || isRewardVideoEligible(rewardAdContext, type);
    }

    public static boolean isInterstitialStyleSupported(String type) {
        return isNotRestrictedType(type);
    }

    /**
     * With the switch on, only these eight codes pass, and each of them is also in getAllTypes.
     */
    public static boolean isNotRestrictedType(String type) {
        return !isSwitchEnabled() || TextUtils.equals("61", type) ||
                TextUtils.equals("64", type) ||
                TextUtils.equals("73", type) ||
                TextUtils.equals("76", type) ||
                TextUtils.equals("99", type) ||
                TextUtils.equals("74", type) ||
                TextUtils.equals("75", type) ||
                TextUtils.equals("100", type);
    }

    /**
     * Cases 5 and 9 match values that mapTypeCategory returns, for example 5 for "71" and 9 for
     * "95".
     */
    public static double getAspectRatio(int type) {
        switch (type) {
            case 5: //竖版视频
            case 9: {//竖版图片
                // The casts force floating-point division: 9/16 in int arithmetic would be 0,
                // while this gives 0.5625.
                return (double) 9 / (double) 16;
            }
            case 2:
            case 3: {
                // The d suffix keeps this at 1.5 instead of integer 1.
                return 3 / 2d;
            }
            default: {
                // Any other value, including the -1 that mapTypeCategory returns for unknown
                // codes, falls back to about 1.778.
                return 16 / 9d;
            }
        }
    }
}
