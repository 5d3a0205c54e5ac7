/*
 * Handles the auction's second-highest price for an ad. feedbackSecondHighestPrice reads that
 * price and has setEncryptedSecondPrice store an encrypted copy on the ad data and in the ad's
 * extData when config allows. It then sends bid feedback unless HCAdUtil reports that feedback was
 * already sent. shouldReplaceSdkPrice decides eligibility from a comma list of adn ids in server
 * config, and buildPriceStatFlags separately reports whether the ad's view and click URLs contain
 * the sdk_price=__SP__ macro.
 */
package com.elravo.adn.huichuan.utils;

import android.util.Log;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.util.AdHelper;
import com.elravo.sdk.util.BidPriceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sdk价格透传工具类
 */
public class SdkPriceUtils {

    /**
     * 加密二价并写入广告数据与汇川广告扩展数据
     * 仅当广告源在 hc_url_replace_sdk_price_adn_list 名单中且为二价时生效
     *
     * @param adAdapter      广告源适配器
     * @param ad             汇川广告
     * @param secondHighestPrice 二价
     */
    public static void setEncryptedSecondPrice(AdAdapter adAdapter, final HCAd ad, int secondHighestPrice) {
        // Precondition: adAdapter and its adn info are non-null, since both are used before any
        // null check here.
        AdRequestTask engine = adAdapter.getEngine();
        AdnProductImpl adnProduct = adAdapter.getAdData();
        AdnInfo adnInfo = adAdapter.getAdnInfo();

        if (ad == null) {
            return;
        }
        if (secondHighestPrice <= 0) {
            return;
        }

        //不在名单中 或非二价
        if (!shouldReplaceSdkPrice(engine, adnInfo.getAdnId()) || !AdHelper.isSecondPriceBid(engine, adnInfo.getAdnId())) {
            return;
        }

        // Key 1097 on the ad data and encryptedSecondPrice in extData receive the same encrypted
        // string.
        String encryptPrice = AdHelper.encryptPrice(secondHighestPrice);
        adnProduct.put(1097, encryptPrice);
        ad.extData.put("encryptedSecondPrice", encryptPrice);
        Log.i("replaceSdkPrice", "hc notifyBid secondPrice:" + secondHighestPrice
                + " encryptPrice:" + encryptPrice
                + " title:" + (ad.ad_content != null ? ad.ad_content.title : ""));
    }

    /**
     * 是否需要启动汇川url 宏替换 获取sdk真实的价格
     * true:修改 sdkprice 替换真实价格
     * false:不在名单中，不做处理
     */
    public static boolean shouldReplaceSdkPrice(AdRequestTask adRequestTask, int adnId) {

        // Reads hc_url_replace_sdk_price_adn_list for this slot and adn, with "1" as the default.
        // Entries are split on commas and compared as whole strings. Example: config "1,5" with
        // adnId 5 gives true, with adnId 15 false; with the default, only adn id 1 qualifies.
        String urlReplaceSdkPriceAdnIdLists = adRequestTask.getAdContext().getServerConfig().getAdnString(
                adRequestTask.getSlotKey(),
                adnId,
                "hc_url_replace_sdk_price_adn_list"
                , "1");
        List<String> adnIds = Arrays.asList(StringUtils2.split(urlReplaceSdkPriceAdnIdLists, ","));


        //在名单中才替换外链宏，否则不做处理
        return !CollectionUtils.isEmpty(adnIds) && adnIds.contains(String.valueOf(adnId));

    }

    /**
     * 汇川：统计曝光、点击链接是否含 sdk_price 宏
     */
    public static Map<String, Boolean> buildPriceStatFlags(AdRequestTask adRequestTask, HCAd ad) {
        if (ad == null) {
            return null;
        }

        // hc_stat_url_sdk_price defaults to 1. Any other value returns null, just as a null ad
        // does.
        int urlUpdateSdkPriceControl = adRequestTask.getAdContext().getServerConfig().getSlotInt(adRequestTask.getSlotKey(), "hc_stat_url_sdk_price", 1);
        if (urlUpdateSdkPriceControl == 1) {
            Map<String, Boolean> extDataUpdatePriceHit = new HashMap<>();
            // key: 上报类型，value: 对应链接是否含 sdk_price=__SP__
            extDataUpdatePriceHit.put("show", hasSdkPriceInViewUrl(ad));
            extDataUpdatePriceHit.put("click", hasSdkPriceInClickUrl(ad));
            return extDataUpdatePriceHit;
        }

        return null;
    }


    private static boolean hasSdkPriceInClickUrl(HCAd ad) {
        // Candidates are all of curlList, then the first turlList entry when the ad has a valid
        // new origin URL, then the three non-empty curl fields of ad_content. The first one
        // holding the macro returns true.
        List<String> curl = new ArrayList<>();
        if (!CollectionUtils.isEmpty(ad.curlList)) {
            curl.addAll(ad.curlList);
        }

        if (HCAd.hasValidNewOriginUrl(ad) && ad.turlList != null && ad.turlList.size() > 0) {
            curl.add(ad.turlList.get(0));
        }

        if (ad.ad_content != null) {
            if (StringUtils2.isNotEmpty(ad.ad_content.curl_1)) {
                curl.add(ad.ad_content.curl_1);
            }
            if (StringUtils2.isNotEmpty(ad.ad_content.curl_2)) {
                curl.add(ad.ad_content.curl_2);
            }
            if (StringUtils2.isNotEmpty(ad.ad_content.curl_3)) {
                curl.add(ad.ad_content.curl_3);
            }
        }

        for (String url : curl) {
            if (StringUtils2.isNotEmpty(url) && url.contains("sdk_price=__SP__")) {
                return true;
            }
        }

        return false;
    }


    /**
     * 曝光链接是否包含 sdk_price 宏
     *
     * @param ad 汇川广告
     */
    private static boolean hasSdkPriceInViewUrl(HCAd ad) {
        List<String> vUrl = new ArrayList<>();
        // Top-view ads whose hc and t lists are both non-empty check both lists. Every other ad,
        // including a top-view ad missing either list, checks only vurlList.
        if (ad.isTopViewAd() && ad.hcVurlList != null && ad.hcVurlList.size() > 0 && ad.tVurlList != null && ad.tVurlList.size() > 0) {
            vUrl.addAll(ad.hcVurlList);
            vUrl.addAll(ad.tVurlList);
        } else if (ad.vurlList != null) {
            vUrl.addAll(ad.vurlList);
        }

        for (String url : vUrl) {
            if (StringUtils2.isNotEmpty(url) && url.contains("sdk_price=__SP__")) {
                return true;
            }
        }

        return false;
    }


    /**
     * SDK 价格透传
     *
     * @param adAdapter 广告数据
     * @param ad     自渲染对象
     */
    public static void feedbackSecondHighestPrice(AdAdapter adAdapter, final HCAd ad) {
        if (adAdapter == null || ad == null) {
            return;
        }
        AdnProductImpl adnProduct = adAdapter.getAdData();
        AdRequestTask adRequestTask = adAdapter.getEngine();
        AdnInfo adnInfo = adnProduct.getAdnInfo();
        long secondHighestPrice = BidPriceUtil.getSecondHighestPrice(adAdapter);

        // The long price is narrowed to int. A non-positive result or missing adn info skips both
        // the encrypted price and the feedback.
        int realSecondPrice = (int) secondHighestPrice;
        if (adnInfo != null && realSecondPrice > 0) {
            //1.替换SDK上报曝光点击链接价格宏
            //2.二价透传
            setEncryptedSecondPrice(adAdapter, ad, realSecondPrice);
            if (AdHelper.shouldFeedbackSecondPrice(adRequestTask, adnInfo)) {
                //已经二价feedback 不再重复
                if (HCAdUtil.isBidFeedbacked(adAdapter)) {
                    RunLog.e(
                            "Noah-HC",
                            "【HcNativeAdn】feedbackSecondHighestPrice : is already send feedback price, ignore this. session = " + adRequestTask.getSessionId());
                    return;
                }
                HCAdUtil.feedbackBid(adAdapter, ad, realSecondPrice);
            }
        }
    }
}
