/*
 * Classifies ad data by network from the leading digits of its ad type, or of its bid markup
 * string for the gdt checks, and maps some of these to the names csj, gdt, ks and baidu. It also
 * builds request IDs from the request_id and tag_id entries of openadsdk ad objects. It sorts ad
 * lists by descending eCPM, breaking ties with a factor from config, and reads whether ADB
 * debugging is on. Several typed overloads turn the config's int ad type into a string and
 * delegate to the String check; many checks catch every exception and return false.
 */
package com.meltezo.adv2;

import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;

import java.util.Collections;
import java.util.List;

public class AdSdkUtils {

    /**
     * Names returned by getCompanyByAdType.
     */
    public static final String COMPANY_CSJ = "csj";
    public static final String COMPANY_GDT = "gdt";
    public static final String COMPANY_BAIDU = "baidu";
    public static final String COMPANY_KS = "ks";

    private AdSdkUtils() {
    }

    /**
     * Checks run in the order csj, gdt, ks, baidu, and the first match wins; no match returns an
     * empty string. Example: 10831 starts with 1083 and gives csj, and 10085 starts with 1008 and
     * gives gdt. The gdt test here uses the ad type digits, while isAnyGdt(CAdVideoData) tests the
     * bid markup.
     */
    public static String getCompanyByAdType(int adType) {
        if (isTT(adType + "")) {
            return COMPANY_CSJ;
        } else if (isAnyGdt(adType + "")) {
            return COMPANY_GDT;
        } else if (isKs(adType + "")) {
            return COMPANY_KS;
        } else if (isBD(adType + "")) {
            return COMPANY_BAIDU;
        }
        return "";
    }

    /**
     * 根据广告类型，区分广告厂商 csj gdt ks baidu
     */
    public static String getCompanyByAd(CAdVideoData adData) {
        // Null data or null config returns an empty string instead of throwing.
        if (adData == null || adData.getConfig() == null) {
            return "";
        }
        return getCompanyByAdType(adData.getConfig().getAdType());
    }

    /**
     * @return adType 1015 1083
     */
    public static boolean isTT(String adType) {
        try {
            // This is a prefix test, so any type beginning with 1015 or 1083 counts, for example
            // 10830 or 1015123.
            if (adType != null && (adType.startsWith("1015") || adType.startsWith("1083"))) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    public static boolean isTT(CAdVideoData adData) {
        try {
            // Concatenating the int ad type with an empty string lets this overload reuse the
            // String check.
            if (adData != null && adData.getConfig() != null && isTT(adData.getConfig().getAdType() + "")) {
                return true;
                }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * @return adType 1200
     */
    public static boolean isAqiyi(String adType) {
        if (adType != null && (adType + "").startsWith("1200")) {
            return true;
        }
        return false;
    }

    /**
     * @return adType 1018 1019
     */
    public static boolean isKs(String adType) {
        if (adType != null && ((adType + "").startsWith("1018") || (adType + "").startsWith("1019"))) {
            return true;
        }
        return false;
    }

    public static boolean isKs(CAdVideoData adData) {
        try {
            // A null adData throws inside the try, and the catch turns that into false.
            if (adData.getConfig() != null) {
                String adType = adData.getConfig().getAdType() + "";
                return isKs(adType);
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    public static boolean isAqiyi(CAdVideoData adData) {
        try {
        if (adData.getConfig() != null) {
            String adType = adData.getConfig().getAdType() + "";
            return isAqiyi(adType);
        }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * @return adType 1008 1084 直接从bidD判断
     */
    public static boolean isAnyGdt(CAdVideoData adData) {
        // Reads getBidAdm from the config, not the ad type.
        return adData != null && adData.getConfig() != null && isAnyGdt(adData.getConfig().getBidAdm());
    }

    public static boolean isAnyGdt(String bidD) {
        if (TextUtils.isEmpty(bidD)) {
            return false;
        }
        // Matches every value starting with 1008, including 10085, and every value starting with
        // 1084; for example 10081 and 10085 are both true.
        return bidD.startsWith(String.valueOf(1008)) || bidD.startsWith(String.valueOf(1084));
    }

    /**
     * @return adType 10085 1084
     */
    public static boolean isGDT(String bidD) {
        if (TextUtils.isEmpty(bidD)) {
            return false;
        }
        // Unlike isAnyGdt, a plain 1008 prefix is not enough: 10081 is false, while 10085 and
        // 10841 are true.
        return bidD.startsWith(String.valueOf(10085))|| bidD.startsWith(String.valueOf(1084));
    }

    public static boolean isGDT(CAdVideoData adData) {

        return adData != null && adData.getConfig() != null && isGDT(adData.getConfig().getBidAdm());
    }

    /**
     * @return adType 1008 (不含10085)
     */
    public static boolean isSSGDT(String bidD) {
        if (TextUtils.isEmpty(bidD)) {
            return false;
        }
        // Covers the rest of the 1008 range outside isGDT: 10081 is true, 10085 is false, and
        // values starting with 1084 are false.
        return bidD.startsWith(String.valueOf(1008)) && !bidD.startsWith(String.valueOf(10085));
    }

    public static boolean isSSGDT(CAdVideoData adData) {
        return adData != null && adData.getConfig() != null && isSSGDT(adData.getConfig().getBidAdm());
    }

    /**
     * @return adType 1095
     */
    public static boolean isVV(CAdVideoData adData) {
        try {
            // This test and those in isSigmob, isOppo and isAli check the prefix inline instead of
            // calling a String overload.
            if (adData != null && adData.getConfig() != null && ((adData.getConfig().getAdType() + "")).startsWith("1095")) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * @return adType 1094
     */
    public static boolean isSigmob(CAdVideoData adData) {
        try {
            if (adData != null && adData.getConfig() != null && ((adData.getConfig().getAdType() + "")).startsWith("1094")) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * @return adType 1093
     */
    public static boolean isOppo(CAdVideoData adData) {
        try {
            if (adData != null && adData.getConfig() != null && (adData.getConfig().getAdType() + "").startsWith("1093")) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * @return adType 1104
     */
    public static boolean isAli(CAdVideoData adData) {
        try {
            if (adData != null && adData.getConfig() != null && ((adData.getConfig().getAdType() + "")).startsWith("1104")) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * @return adType 1400
     */
    public static boolean isTaku(String adType) {
        try {
            if (adType != null && adType.startsWith("1400")) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    public static boolean isTaku(CAdVideoData adData) {
        try {
            if (adData != null && adData.getConfig() != null) {
                String adType = adData.getConfig().getAdType() + "";
                return isTaku(adType);
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * @return adType 1500
     */
    public static boolean isTanx(String adType) {
        try {
            if (adType != null && adType.startsWith("1500")) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    public static boolean isTanx(CAdVideoData adData) {
        try {
            if (adData != null && adData.getConfig() != null) {
                String adType = adData.getConfig().getAdType() + "";
                return isTanx(adType);
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * 获取头条RequestID  : request_id + "@" + tag_id
     */
    public static String getTTReqId(TTRewardVideoAd rewardAd) {
        if (rewardAd != null && rewardAd.getMediaExtraInfo() != null) {
            // Joins the two values with @, unlike the overloads below, which join them with no
            // separator. A missing request_id or tag_id entry makes toString throw
            // NullPointerException, and this overload does not catch it.
            return rewardAd.getMediaExtraInfo().get("request_id").toString() + "@" + rewardAd.getMediaExtraInfo().get("tag_id").toString();
        }
        return "";
    }

    /**
     * 获取头条RequestID  : request_id + tag_id
     */
    public static String getTTReqId(CAdVideoData videoData) {
        return getTTReqId(videoData, null);
    }

    /**
     * 获取头条RequestID  : request_id + tag_id
     */
    public static String getTTReqId(CAdVideoData videoData, String reqId) {
        try {
            // reqId is the fallback and comes back unchanged when the entity is not one of the
            // three ad classes or has no extra info. Any exception, such as a missing map entry,
            // is logged and returns null.
            if (videoData != null && videoData.getAdEntity() != null) {
                if (videoData.getAdEntity() instanceof TTRewardVideoAd) {
                    TTRewardVideoAd rewardAd = (TTRewardVideoAd) videoData.getAdEntity();
                    if (rewardAd != null && rewardAd.getMediaExtraInfo() != null) {
                        // Example: request_id abc and tag_id 42 give abc42.
                        reqId = rewardAd.getMediaExtraInfo().get("request_id").toString() + rewardAd.getMediaExtraInfo().get("tag_id").toString();
                    }
                } else if (videoData.getAdEntity() instanceof TTFullScreenVideoAd) {
                    TTFullScreenVideoAd fullScreenAd = (TTFullScreenVideoAd) videoData.getAdEntity();
                    if (fullScreenAd != null && fullScreenAd.getMediaExtraInfo() != null) {
                        reqId = fullScreenAd.getMediaExtraInfo().get("request_id").toString() + fullScreenAd.getMediaExtraInfo().get("tag_id").toString();
                    }
                } else if (videoData.getAdEntity() instanceof TTNativeExpressAd) {
                    TTNativeExpressAd natAd = (TTNativeExpressAd) videoData.getAdEntity();
                    if (natAd != null && natAd.getMediaExtraInfo() != null) {
                        reqId = natAd.getMediaExtraInfo().get("request_id").toString() + natAd.getMediaExtraInfo().get("tag_id").toString();
                    }
                }
            }
        } catch (Exception e) {
            ALog.d("", e);
            return null;
        }
        return reqId;
    }


    /**
     * 获取CSJ的RequestID  : request_id + tag_id
     */
    public static String getTTReqId(CAdData adData, String reqId) {


        // Same lookup as the CAdVideoData overload but with no try, so exceptions reach the
        // caller.
        if (adData != null && adData.getAdEntity() != null) {
            if (adData.getAdEntity() instanceof TTRewardVideoAd) {
                TTRewardVideoAd rewardAd = (TTRewardVideoAd) adData.getAdEntity();
                if (rewardAd.getMediaExtraInfo() != null) {
                    reqId = rewardAd.getMediaExtraInfo().get("request_id").toString() + rewardAd.getMediaExtraInfo().get("tag_id").toString();
                }
            } else if (adData.getAdEntity() instanceof TTFullScreenVideoAd) {
                TTFullScreenVideoAd fullScreenAd = (TTFullScreenVideoAd) adData.getAdEntity();
                if (fullScreenAd.getMediaExtraInfo() != null) {
                    reqId = fullScreenAd.getMediaExtraInfo().get("request_id").toString() + fullScreenAd.getMediaExtraInfo().get("tag_id").toString();
                }
            } else if (adData.getAdEntity() instanceof TTNativeExpressAd) {
                TTNativeExpressAd natAd = (TTNativeExpressAd) adData.getAdEntity();
                if (natAd.getMediaExtraInfo() != null) {
                    reqId = natAd.getMediaExtraInfo().get("request_id").toString() + natAd.getMediaExtraInfo().get("tag_id").toString();
                }
            }
        }
        return reqId;
    }

    /**
     * AD数据排序
     */
    public static List<CAdVideoData> sortCAdData(List<CAdVideoData> ad) {
        // 从大到小排序
        Collections.sort(ad, (a, b) -> {
            // Sorts the given list in place and returns the same list. A higher getCoefEcpm comes
            // first, and on equal values the higher getEqSnum comes first. Example: eCPM 80 sorts
            // before 50, and of two ads at 50 with factors 2 and 5, the one with 5 comes first.
            if (a.getConfig().getCoefEcpm() == b.getConfig().getCoefEcpm()) {
                return Double.compare(getEqSnum(b), getEqSnum(a));
            }
            return Double.compare(b.getConfig().getCoefEcpm(), a.getConfig().getCoefEcpm());
        });
        return ad;
    }

    /**
     * AD数据排序
     */
    public static List<CAdData> sortIstCAdData(List<CAdData> istAd) {
        // 从大到小排序
        Collections.sort(istAd, (a, b) -> {
            // Same ordering as sortCAdData, applied to CAdData lists.
            if (a.getConfig().getCoefEcpm() == b.getConfig().getCoefEcpm()) {
                return Double.compare(getEqSnum(b), getEqSnum(a));
            }
            return Double.compare(b.getConfig().getCoefEcpm(), a.getConfig().getCoefEcpm());
        });
        return istAd;
    }

    /**
     * ECPM相同时的排序策略因子
     */
    public static int getEqSnum(CAdData ad) {
        // Only ad types starting with 1084, 1083 or 1019 get a configured factor. These prefixes
        // cannot overlap, so at most one branch sets the value, and every other type gives 0.
        int eqNum = 0;
        if ((ad.getAdType() + "").startsWith("1084")) {
            eqNum = AdConfigData.getInstance().getConfig().gdtENum.intValue();
        }
        if ((ad.getAdType() + "").startsWith("1083")) {
            eqNum = AdConfigData.getInstance().getConfig().csjENum.intValue();
        }
        if ((ad.getAdType() + "").startsWith("1019")) {
            eqNum = AdConfigData.getInstance().getConfig().ksENum.intValue();
        }
        return eqNum;
    }

    /**
     * ECPM相同时的排序策略因子
     */
    public static int getEqSnum(CAdVideoData ad) {
        // Same prefix-to-factor mapping as the CAdData overload.
        int eqNum = 0;
        if ((ad.getAdType() + "").startsWith("1084")) {
            eqNum = AdConfigData.getInstance().getConfig().gdtENum.intValue();
        }
        if ((ad.getAdType() + "").startsWith("1083")) {
            eqNum = AdConfigData.getInstance().getConfig().csjENum.intValue();
        }
        if ((ad.getAdType() + "").startsWith("1019")) {
            eqNum = AdConfigData.getInstance().getConfig().ksENum.intValue();
        }
        return eqNum;
    }


    /**
     * @return adType 1099 1289
     */
    public static boolean isBD(String adType) {
        try {
            // With a null adType the && part is false, so startsWith runs on null, and the catch
            // returns false.
            if (adType != null && adType.startsWith("1099") || adType.startsWith("1289")) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public static boolean isBD(CAdVideoData adData) {
        try {
            if (adData != null && adData.getConfig() != null) {
                String adType = adData.getConfig().getAdType() + "";
                return isBD(adType);
            }
        } catch (Exception ignore) {
        }
        return false;
    }


    /**
     * 检查USB调试是否开启
     */
    public static boolean usbStatus() {
        try {
            // Returns true when the ADB setting is above 0. A missing setting defaults to 0, and
            // any exception, including a missing Application, returns false.
            return Settings.Secure.getInt(AdSdkV2.instance().getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
        } catch (Exception e) {
        }
        return false;
    }

}
