/*
 * Sets, for each ad in a request, whether the iFlow slide interaction is on and the interval
 * between triggers. When the request's reflected enableIflowSlitherControl flag is off, every
 * non-null ad is simply switched off. Otherwise each ad's attributes become match conditions, and
 * a matching real-time entry supplies the switch, frequency and id. When no entry matches or
 * applying it fails, the slot's server-side CD settings are used instead.
 */
package com.elravo.sdk.business.cache;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdnSpecInfo;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.CollectionUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * iFlow滑动互动工具类
 */
public class HorizontalScrollUpdater {

    /**
     * 更新iFlow广告的滑动互动开关及CD时间间隔
     */
    public static void updateHorizontalScroll(AdRequestTask requestTask, List<AdAdapter> allAdAdapters) {
        if (CollectionUtils.isEmpty(allAdAdapters)) {
            return;
        }

        boolean enableIflowSlitherControl = (boolean) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "enableIflowSlitherControl", "Z");

        RunLog.i("slide_interact", "updateHorizontalScroll， slither control is disable, channel: " + (int) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "channel", "I"));

        for (AdAdapter adapter : allAdAdapters) {
            if (adapter == null) {
                continue;
            }

            // With the flag off, the interval and the click param keep whatever values the ad
            // already had; only the switch is cleared.
            if (!enableIflowSlitherControl) {
                adapter.getAdData().setSliderControlEnable(false);
                continue;
            }

            AdnSpecInfo adnSpecInfo = buildMatchConditions(adapter);
            // params must carry returnKey, which names the field inside the matched entry's value
            // object that holds the switch.
            Map<String, String> params = AdRemoteConfigHelper.buildSwitchParams(adnSpecInfo);

            RunLog.i("slide_interact", "updateHorizontalScroll, conditions: " + params);
            MatchedConfig matchedConfig = AdCacheManager2.getInstance().queryMatch(requestTask.getSlotKey(), params, adnSpecInfo);
            RunLog.i("slide_interact", "updateHorizontalScroll, get match config result: " + (matchedConfig == null ? "" : matchedConfig.matchedItem));

            if (matchedConfig != null && matchedConfig.matchedItem != null) {
                try {
                    JSONObject config = matchedConfig.matchedItem;

                    JSONObject resultNode = config.optJSONObject("value");
                    String returnKey = params.get("returnKey");
                    // Without a value object, or without a returnKey in params, the switch keeps
                    // its earlier value while the interval and id below are still set.
                    if (resultNode != null && returnKey != null) {
                        // The switch is on only when the field parses to 1. For example "1"
                        // enables it, while "0" or "2" turn it off.
                        boolean pcv = NumberUtils.parseInt(resultNode.optString(params.get("returnKey")), 0) == 1;
                        adapter.getAdData().setSliderControlEnable(pcv);
                    }

                    JSONObject conditionNode = config.optJSONObject("condition");
                    if (conditionNode != null) {
                        // frequency defaults to 2 when the condition node lacks it, which is the
                        // same default the CD path uses.
                        int intervalInSecond = conditionNode.optInt("frequency", 2);
                        adapter.getAdData().setSliderControlInterval(intervalInSecond);
                    }

                    // The entry's id, or an empty string if it has none, is stored as the ad's
                    // one-time click parameter.
                    adapter.getAdData().setOnetimeClickParam(config.optString("id"));
                    RunLog.i("slide_interact", "updateHorizontalScroll, adId: " + adapter.getAdData().getAssetId() + " , use realtime config");
                } catch (Throwable e) {
                    // Any failure while applying the entry drops back to the CD settings, which
                    // overwrite any interval or switch already set above.
                    RunLog.i("slide_interact", "updateHorizontalScroll, adId: " + adapter.getAdData().getAssetId() + " , parse match realtime config error, use cd switch");
                    applyCdSwitch(requestTask, adapter);
                }

                continue;
            }

            applyCdSwitch(requestTask, adapter);
            RunLog.i("slide_interact", "updateHorizontalScroll, adId: " + adapter.getAdData().getAssetId() + " , not find match realtime config, use cd switch");
        }
    }

    private static boolean isSliderControlEnabled(AdRequestTask request) {
        return SdkConfigContext.getAdContext().getServerConfig().getConfigIntOr(request.getSlotKey(), "noah_slider_control_enable", 0) == 1;
    }

    /**
     * Fallback path: the interval comes from the slot's CD config. The switch is on only when the
     * request flag is set and the slot's noah_slider_control_enable equals 1.
     */
    private static void applyCdSwitch(AdRequestTask request, AdAdapter adapter) {
        adapter.getAdData().setSliderControlInterval(getCdInterval(request));

        boolean applyCdSwitch = (boolean) ReflectInvoker.getField(request.getRequestInfo(), "com.elravo.api.RequestInfo", "enableIflowSlitherControl", "Z");
        applyCdSwitch = applyCdSwitch && isSliderControlEnabled(request);


        adapter.getAdData().setSliderControlEnable(applyCdSwitch);
    }

    /**
     * 获取请求广告位的CD时间
     *
     * @param requestTask 请求实体类
     * @return iflow广告CD时间
     */
    public static int getCdInterval(AdRequestTask requestTask) {
        return getScrollCardInterval(requestTask.getSlotKey());
    }

    /**
     * 获取cd中设置的间隔时间
     *
     * @return cd设置的时间间隔
     */
    public static int getScrollCardInterval(String appSlotKey) {
        // Without a slot key the server config is not consulted, and the default of 2 is returned.
        if (StringUtils2.isEmpty(appSlotKey)) {
            return 2;
        }

        return SdkConfigContext.getAdContext().getServerConfig().getConfigIntOr(appSlotKey, "na_scroll_card_interval", 2);
    }

    /**
     * Copies the adapter's slot, network id, data flags, jump url, creative type, price, shake
     * param and the ad data itself into a new spec. That spec is used both to build the switch
     * params and as the match input.
     */
    private static AdnSpecInfo buildMatchConditions(AdAdapter adapter) {
        AdnSpecInfo specInfo = new AdnSpecInfo();
        specInfo.slotKey = adapter.getAdnInfo().getSlotKey();
        specInfo.adnId = adapter.getAdnInfo().getAdnId();

        specInfo.ind1 = adapter.getAdData().getTemplateFlag();
        specInfo.ind2 = adapter.getAdData().getLoopCount();
        specInfo.ind3 = adapter.getAdData().getClickCount();

        specInfo.jumpUrl = adapter.getAdData().getJumpUrl();
        specInfo.createType = adapter.getAdData().getCreateType();
        specInfo.price = adapter.getPrice();
        specInfo.shakeParam = adapter.getAdData().getShakeParam();
        specInfo.adProduct = adapter.getAdData();

        return specInfo;
    }
}
