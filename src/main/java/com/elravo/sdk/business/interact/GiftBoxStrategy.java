/*
 * Decides, for each ad, whether the gift box feed card is enabled, how often it shows and which
 * gift id it carries. As an InteractStrategy, it tags condition lookups with remote tag 5 and
 * return key "switch", and takes its enabled state from the request's gift box flag. Create types
 * absent from the slot's server list turn the gift off outright. A matched realtime config sets
 * the fields. A missing match or a parse error falls back to the slot interval with the gift off.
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

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 礼盒卡片策略
 */
public class GiftBoxStrategy extends InteractStrategy {

    @Override
    protected void applyConfig(AdRequestTask requestTask, AdAdapter ad, Map<String, String> conditions, MatchedConfig matchedConfig) {
        String slotKey = ad.getAdnInfo().getSlotKey();
        int createType = ad.getAdData().getCreateType();

        //1、过滤掉 create_type 不支持展示该礼盒信息流卡片
        ServerConfigStore serverConfigStore = SdkConfigContext.getAdContext().getServerConfig();
        // The server value is comma-separated and defaults to "1", which accepts only create type
        // 1. For example, "1,3" accepts types 1 and 3, so type 2 is disabled here.
        List<String> acceptedCreateTypeList = Arrays.asList(
                StringUtils2.split(
                        serverConfigStore.getStringWithDefault(slotKey, "na_gift_card_create_type", String.valueOf(1)),
                        ","
                ));

        RunLog.i("gift_box", "updateGiftBox, get match config result: " + (matchedConfig == null ? "" : matchedConfig.matchedItem) + " createType:" + createType);
        if (!acceptedCreateTypeList.contains(String.valueOf(createType))) {
            //当前创意类型不支持展示
            ad.getAdData().setGiftEnabled(false);
            return;
        }

        // This branch is also reached when the base class passes null because the strategy is
        // disabled for the request.
        if (matchedConfig == null || matchedConfig.matchedItem == null) {
            //没有匹配到配置 使用 cd 开关控制
            applyDefaultCd(requestTask, ad);
            RunLog.i("gift_box", "updateGiftBox, adId: " + ad.getAdData().getAssetId() + " , not find match realtime config, use cd switch");
            return;
        }

        try {
            JSONObject item = matchedConfig.matchedItem;

            JSONObject value = item.optJSONObject("value");
            String returnKey = conditions.get("returnKey");
            // Only a switch value that parses to 1 enables the gift. If the value object or the
            // return key is missing, the enabled flag is left as it was.
            if (value != null && returnKey != null) {
                String switchStr = value.optString(conditions.get("returnKey"));
                ad.getAdData().setGiftEnabled(NumberUtils.parseInt(switchStr, 0) == 1);
            }
            JSONObject condition = item.optJSONObject("condition");
            if (condition != null) {
                // The frequency is 2 when the condition object has no "frequency" entry.
                ad.getAdData().setGiftFrequency(condition.optInt("frequency", 2));
            }

            ad.getAdData().setGiftId(item.optString("id"));
            RunLog.i("gift_box", "updateGiftBox, adId: " + ad.getAdData().getAssetId() + " , use realtime config");
        } catch (Throwable ex) {
            ex.printStackTrace();
            RunLog.i("gift_box", "updateGiftBox, adId: " + ad.getAdData().getAssetId() + " , parse match realtime config error, use cd switch");
            //发生异常使用 cd 开关控制
            applyDefaultCd(requestTask, ad);
        }
    }

    @Override
    public boolean isEnabled(AdRequestTask requestTask) {
        // Reads the boolean field reflectively and unboxes it.
        return (boolean) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "enableIFlowGiftBox", "Z");
    }

    @Override
    public Map<String, String> createConditions(AdnSpecInfo strategyInfo) {
        Map<String, String> param = AdRemoteConfigHelper.buildParams(strategyInfo);
        param.put("remoteTag", String.valueOf(5)); //实时配置标签 5： 礼盒
        param.put("returnKey", "switch"); //获取配置中的返回的开关字段 switch
        return param;
    }

    /**
     * 获取槽位的展示间隔
     */
    public int getInterval(AdRequestTask requestTask) {
        return getIntervalBySlot(requestTask.getSlotKey());
    }

    /**
     * An empty slot key returns 2 without touching config; otherwise the slot's
     * na_gift_card_interval is used, defaulting to 2.
     */
    public static int getIntervalBySlot(String slotKey) {
        if (StringUtils2.isEmpty(slotKey)) {
            return 2;
        }
        ServerConfigStore serverConfigStore = SdkConfigContext.getAdContext().getServerConfig();
        return serverConfigStore.getConfigIntOr(slotKey, "na_gift_card_interval", 2);
    }

    /**
     * Unlike the slide fallback, this fallback disables the gift in every case.
     */
    private void applyDefaultCd(AdRequestTask requestTask, AdAdapter ad) {
        ad.getAdData().setGiftFrequency(getInterval(requestTask));
        ad.getAdData().setGiftEnabled(false);
    }
}
