/*
 * Sorts ad slots by ad network, using the prefix of their numeric type code, and reads request
 * identifiers from loaded ads of the openadsdk library. Each predicate turns the type into text
 * and tests it against fixed prefixes. The CAdVideoData overloads read the type from the slot's
 * config and return false instead of throwing. The two sort methods put the highest coefficient
 * eCPM first and break ties with getEqSnum, which reads a per-network number from the AdConfigData
 * singleton. usbStatus reads the system ADB setting through the application held by AdSDK.
 */
package com.meltezo.adsdkgroup;

import android.content.ContentResolver;
import android.provider.Settings;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;

import java.util.Collections;
import java.util.List;

public class AdSdkUtils {

    /**
     * True when the type text begins with 1015 or 1083; a null type gives false.
     */
    public static boolean isTT(String adType) {
        try {
            if (adType != null) {
                return (adType.startsWith("1015") || adType.startsWith("1083"));
            }
        } catch (Exception e) {
        }
        return false;
    }

    //穿山甲
    public static boolean isTT(CAdVideoData adData) {
        try {
            if (adData != null && adData.getConfig() != null) {
                // Only the config's ad type is consulted here, never the loaded ad entity.
                return isTT(adData.getConfig().getAdType() + "");
            }
        } catch (Exception ex) {
        }
        return false;
    }

    //爱奇艺
    public static boolean isAqiyi(String adType) {
        // Prefix 1200; a null type gives false before the concatenation runs.
        return adType != null && ("" + adType).startsWith("1200");
    }

    //快手
    public static boolean isKs(String p) {
        // Either 1018 or 1019 counts as this network, while getEqSnum gives its tie-break weight
        // only to 1019.
        return p != null && (("" + p).startsWith("1018") || ("" + p).startsWith("1019"));
    }

    //快手
    public static boolean isKs(CAdVideoData adData) {
        // adData itself is not null-checked: a null argument throws inside the try and ends as
        // false.
        try {
            if (adData.getConfig() != null) {
                return isKs("" + adData.getConfig().getAdType());
            }
        } catch (Exception e) {
        }
        return false;
    }

    //爱奇艺
    public static boolean isAqiyi(CAdVideoData adData) {
        // Same pattern as isKs above: a null argument or any exception ends as false.
        try {
            if (adData.getConfig() != null) {
                return isAqiyi("" + adData.getConfig().getAdType());
            }
        } catch (Exception e) {
        }
        return false;
    }

    //广点通
    public static boolean isGDT(String adType) {
        try {
            // Accepts types whose text starts with 10085 or 1084.
            return (adType != null && ("" + adType).startsWith("10085") || ("" + adType).startsWith("1084"));
        } catch (Exception ex) {
        }
        return false;
    }

    //广点通
    public static boolean isGDT(CAdVideoData adData) {
        try {
            if (adData != null && adData.getConfig() != null) {
                return adData.getConfig().getBidAdm().startsWith("10085") || adData.getConfig().getBidAdm().startsWith("1084");
            }
        } catch (Exception ex) {
        }
        return false;
    }

    //vivo
    public static boolean isVV(CAdVideoData adData) {
        try {
            // vivo is 1095 here, then sigmob 1094, oppo 1093 and ali 1104 in the next three
            // checks. Each returns false when the data or its config is null.
            return adData != null && adData.getConfig() != null && ("" + adData.getConfig().getAdType()).startsWith("1095");
        } catch (Exception ex) {
        }
        return false;
    }

    //sigmob
    public static boolean isSigmob(CAdVideoData adData) {
        try {
            return adData != null && adData.getConfig() != null && ("" + adData.getConfig().getAdType()).startsWith("1094");
        } catch (Exception ex) {
        }
        return false;
    }

    //oppo
    public static boolean isOppo(CAdVideoData adData) {
        try {
            return adData != null && adData.getConfig() != null && ("" + adData.getConfig().getAdType()).startsWith("1093");
        } catch (Exception ex) {
        }
        return false;
    }

    //ali
    public static boolean isAli(CAdVideoData adData) {
        try {
            return adData != null && adData.getConfig() != null && ("" + adData.getConfig().getAdType()).startsWith("1104");
        } catch (Exception ex) {
        }
        return false;
    }

    //taku
    public static boolean isTaku(String adType) {
        try {
            if (adType != null) {
                // Prefix 1400. The CAdVideoData overload below feeds it the config's type as text.
                return (adType.startsWith("1400"));
            }
        } catch (Exception e) {
        }
        return false;
    }

    //taku
    public static boolean isTaku(CAdVideoData adData) {
        try {
            // True only when the data, its config and the 1400 prefix all check out. Anything
            // else, including an exception, falls through to false.
            if (adData != null && adData.getConfig() != null && isTaku("" + adData.getConfig().getAdType())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    //tanx
    public static boolean isTanx(String adType) {
        try {
            if (adType != null) {
                // Prefix 1500, tested the same way as isTaku.
                return (adType.startsWith("1500"));
            }
        } catch (Exception e) {
        }
        return false;
    }

    //tanx
    public static boolean isTanx(CAdVideoData adData) {
        try {
            if (adData != null && adData.getConfig() != null && isTanx("" + adData.getConfig().getAdType())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String getTTReqId(TTRewardVideoAd ad) {
        if (ad != null && ad.getMediaExtraInfo() != null) {
            // Joins request_id and tag_id with an @, so r1 and t9 give r1@t9. The entity-based
            // overloads below join them with no separator, giving r1t9. A null ad or null extra
            // info returns an empty string.
            return ad.getMediaExtraInfo().get("request_id").toString() + "@" + ad.getMediaExtraInfo().get("tag_id").toString();
        }
        return "";
    }

    public static String getTTReqId(CAdVideoData adData) {
        // Passes null as the fallback, so an unrecognised or empty entity yields null.
        return getTTReqId(adData, null);
    }

    public static String getTTReqId(CAdVideoData adData, String ttRewardId) {
        // ttRewardId is the fallback. It is returned unchanged when the entity is absent, is none
        // of the three ad classes, or has no media extra info. Any exception is logged and null is
        // returned instead of the fallback.
        try {
            if (adData != null)
                if (adData.getAdEntity() != null) {
                    // Reward, full-screen and native-express ads are checked in turn, and each
                    // reads the same two keys from its media extra info.
                    if (adData.getAdEntity() instanceof TTRewardVideoAd) {
                        TTRewardVideoAd csjAd = (TTRewardVideoAd) adData.getAdEntity();
                        if (csjAd != null && csjAd.getMediaExtraInfo() != null)
                            ttRewardId = csjAd.getMediaExtraInfo().get("request_id").toString() + csjAd.getMediaExtraInfo().get("tag_id").toString();
                    } else if (adData.getAdEntity() instanceof TTFullScreenVideoAd) {
                        TTFullScreenVideoAd ttFullScreenVideoAd = (TTFullScreenVideoAd) adData.getAdEntity();
                        if (ttFullScreenVideoAd != null && ttFullScreenVideoAd.getMediaExtraInfo() != null) {
                            ttRewardId = ttFullScreenVideoAd.getMediaExtraInfo().get("request_id").toString() + ttFullScreenVideoAd.getMediaExtraInfo().get("tag_id").toString();
                        }
                    } else if (adData.getAdEntity() instanceof TTNativeExpressAd) {
                        TTNativeExpressAd ttNativeAd = (TTNativeExpressAd) adData.getAdEntity();
                        if (ttNativeAd != null && ttNativeAd.getMediaExtraInfo() != null)
                            ttRewardId = ttNativeAd.getMediaExtraInfo().get("request_id").toString() + ttNativeAd.getMediaExtraInfo().get("tag_id").toString();
                    }
                }
        } catch (Exception e) {
            ALog.d("", e);
            return null;
        }
        return ttRewardId;
    }

    public static String getTTReqId(CAdData adData, String ttRewardId) {
        // Same lookup as the CAdVideoData version but with no try block, so an exception while
        // reading the extra info reaches the caller.
        if (adData != null)
            if (adData.getAdEntity() != null) {
                if (adData.getAdEntity() instanceof TTRewardVideoAd) {
                    TTRewardVideoAd csjAd = (TTRewardVideoAd) adData.getAdEntity();
                    if (csjAd.getMediaExtraInfo() != null)
                        ttRewardId = csjAd.getMediaExtraInfo().get("request_id").toString() + csjAd.getMediaExtraInfo().get("tag_id").toString();
                } else if (adData.getAdEntity() instanceof TTFullScreenVideoAd) {
                    TTFullScreenVideoAd ttFullScreenVideoAd = (TTFullScreenVideoAd) adData.getAdEntity();
                    if (ttFullScreenVideoAd.getMediaExtraInfo() != null) {
                        ttRewardId = ttFullScreenVideoAd.getMediaExtraInfo().get("request_id").toString() + ttFullScreenVideoAd.getMediaExtraInfo().get("tag_id").toString();
                    }
                } else if (adData.getAdEntity() instanceof TTNativeExpressAd) {
                    TTNativeExpressAd ttNativeAd = (TTNativeExpressAd) adData.getAdEntity();
                    if (ttNativeAd.getMediaExtraInfo() != null)
                        ttRewardId = ttNativeAd.getMediaExtraInfo().get("request_id").toString() + ttNativeAd.getMediaExtraInfo().get("tag_id").toString();
                }
            }
        return ttRewardId;
    }

    public static List<CAdVideoData> sortCAdData(List<CAdVideoData> list) {
        // Sorts the given list in place and returns that same list, with the highest coefficient
        // eCPM first. Every element needs a non-null config.
        Collections.sort(list, (o1, o2) -> {
            double coefEcpm1 = o1.getConfig().getCoefEcpm();
            double coefEcpm2 = o2.getConfig().getCoefEcpm();
            if (coefEcpm1 == coefEcpm2) {
                // Equal eCPM falls back to getEqSnum, larger first. With gdtENum 2 and csjENum 1,
                // a 1084 slot precedes a 1083 slot. The arguments are swapped to get descending
                // order.
                return Double.compare(getEqSnum(o2), getEqSnum(o1));
            } else {
                return Double.compare(coefEcpm2, coefEcpm1);
            }
        });
        return list;
    }

    public static List<CAdData> sortIstCAdData(List<CAdData> list) {
        // Same ordering as sortCAdData, applied to CAdData lists.
        Collections.sort(list, (o1, o2) -> {
            double coefEcpm1 = o1.getConfig().getCoefEcpm();
            double coefEcpm2 = o2.getConfig().getCoefEcpm();
            if (coefEcpm1 == coefEcpm2) {
                return Double.compare(getEqSnum(o2), getEqSnum(o1));
            } else {
                return Double.compare(coefEcpm2, coefEcpm1);
            }
        });
        return list;
    }

    public static int getEqSnum(CAdData p) {
        //广点通，穿山甲，快手
        int value = 0;
        // The three prefixes cannot overlap, so at most one branch sets the value. Any other type,
        // including 1018 or 1015, keeps 0. The type is read from the data itself, not from its
        // config.
        if (("" + p.getAdType()).startsWith("1084")) {
            value = AdConfigData.getInstance().getConfig().gdtENum.intValue();
        }
        if (("" + p.getAdType()).startsWith("1083")) {
            value = AdConfigData.getInstance().getConfig().csjENum.intValue();
        }
        if (("" + p.getAdType()).startsWith("1019")) {
            value = AdConfigData.getInstance().getConfig().ksENum.intValue();
        }
        return value;
    }

    public static int getEqSnum(CAdVideoData p) {
        //广点通，穿山甲，快手
        int value = 0;
        // Same mapping as the CAdData overload.
        if (("" + p.getAdType()).startsWith("1084")) {
            value = AdConfigData.getInstance().getConfig().gdtENum.intValue();
        }
        if (("" + p.getAdType()).startsWith("1083")) {
            value = AdConfigData.getInstance().getConfig().csjENum.intValue();
        }
        if (("" + p.getAdType()).startsWith("1019")) {
            value = AdConfigData.getInstance().getConfig().ksENum.intValue();
        }
        return value;
    }

    //百度
    public static boolean isBD(String adType) {
        try {
            // Prefixes 1099 and 1289; a null type ends as false through the catch.
            return adType != null && adType.startsWith("1099") || adType.startsWith("1289");
        } catch (Exception ex) {
        }
        return false;
    }

    //usb
    public static boolean usbStatus() {
        boolean status = false;
        try {
            ContentResolver resolver = AdSDK.instance().getApplication().getContentResolver();
            // True when the system ADB-enabled setting is above zero. An absent setting reads as
            // 0, and any exception leaves the result false.
            status = Settings.Secure.getInt(resolver, Settings.Global.ADB_ENABLED, 0) > 0;
        } catch (Exception e) {
        }
        return status;
    }

    //ssgdt
    public static boolean isSSGDT(CAdVideoData adData) {
        // Always false, whatever the input.
        return false;
    }
}
