/*
 * Sets, for each ad, the slide interaction state: enabled flag, frequency and slide id. Conditions
 * come from AdRemoteConfigHelper.buildSwitchParams, and the enabled state comes from the request's
 * enableIflowSlitherControl flag. A matched realtime config sets fields from its value, condition
 * and id entries. A missing match or a parse error falls back to applyDefaultCd. That fallback
 * uses the slot's scroll interval and enables sliding only when both the request flag and the slot
 * switch are on.
 */
package com.elravo.sdk.business.interact;

import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.AdRemoteConfigHelper;
import com.elravo.sdk.business.cache.MatchedConfig;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdnSpecInfo;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.Map;

import org.json.JSONObject;

public class SlideInteractStrategy extends InteractStrategy {

    @Override
    protected void applyConfig(AdRequestTask requestTask, AdAdapter ad, Map<String, String> conditions, MatchedConfig matchedConfig) {
        RunLog.i("slide_interact", "updateHorizontalScroll, get match config result: " + (matchedConfig == null ? "" : matchedConfig.matchedItem));
        // When the strategy is disabled, the base class passes null and lands here. The fallback
        // then yields false because isEnabled is false.
        if (matchedConfig == null || matchedConfig.matchedItem == null) {
            //没有匹配到配置 使用 cd 开关控制
            applyDefaultCd(requestTask, ad);
            RunLog.i("slide_interact", "updateHorizontalScroll, adId: " + ad.getAdData().getAssetId() + " , not find match realtime config, use cd switch");
            return;
        }
        try {
            JSONObject item = matchedConfig.matchedItem;

            JSONObject value = item.optJSONObject("value");
            // If the conditions lack "returnKey", or the config has no value object, the slide
            // flag is left unchanged. Only a value that parses to 1 enables sliding.
            String returnKey = conditions.get("returnKey");
            if (value != null && returnKey != null) {
                String switchStr = value.optString(conditions.get("returnKey"));
                ad.getAdData().setSlideEnabled(NumberUtils.parseInt(switchStr, 0) == 1);
            }
            JSONObject condition = item.optJSONObject("condition");
            if (condition != null) {
                // The frequency is 2 when the condition object has no "frequency" entry.
                ad.getAdData().setSlideFrequency(condition.optInt("frequency", 2));
            }
            ad.getAdData().setSlideId(item.optString("id"));
            RunLog.i("slide_interact", "updateHorizontalScroll, adId: " + ad.getAdData().getAssetId() + " , use realtime config");
        } catch (Throwable ex) {
            ex.printStackTrace();
            RunLog.i("slide_interact", "updateHorizontalScroll, adId: " + ad.getAdData().getAssetId() + " , parse match realtime config error, use cd switch");
            //发生异常使用 cd 开关控制
            applyDefaultCd(requestTask, ad);
        }
    }

    @Override
    public Map<String, String> createConditions(AdnSpecInfo strategyInfo) {
        return AdRemoteConfigHelper.buildSwitchParams(strategyInfo);
    }

    @Override
    public boolean isEnabled(AdRequestTask requestTask) {
        // 透传滑动开关配置 enableIflowSlitherControl
        return (boolean) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "enableIflowSlitherControl", "Z");
    }

    private static boolean isSliderControlEnabled(AdRequestTask requestTask) {
        ServerConfigStore serverConfigStore = SdkConfigContext.getAdContext().getServerConfig();
        // The per-slot switch defaults to 0, so it is off unless the server sets 1.
        int switchIntVal = serverConfigStore.getConfigIntOr(requestTask.getSlotKey(), "noah_slider_control_enable", 0);
        return switchIntVal == 1;
    }

    /**
     * 获取槽位的展示间隔
     */
    public int getInterval(AdRequestTask requestTask) {
        return getIntervalBySlot(requestTask.getSlotKey());
    }

    /**
     * An empty slot key returns 2 without touching config; otherwise na_scroll_card_interval is
     * used, defaulting to 2.
     */
    public static int getIntervalBySlot(String slotKey) {
        if (StringUtils2.isEmpty(slotKey)) {
            return 2;
        }
        ServerConfigStore serverConfigStore = SdkConfigContext.getAdContext().getServerConfig();
        return serverConfigStore.getConfigIntOr(slotKey, "na_scroll_card_interval", 2);
    }

    private void applyDefaultCd(AdRequestTask requestTask, AdAdapter ad) {
        ad.getAdData().setSlideFrequency(getInterval(requestTask));
        // Both switches must be on. For example, request flag true with slot switch 0 gives false.
        ad.getAdData().setSlideEnabled(isEnabled(requestTask) && isSliderControlEnabled(requestTask));
    }
}
