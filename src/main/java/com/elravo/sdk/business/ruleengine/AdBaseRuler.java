/*
 * Adds fields read from one ad adapter to the base rule input: slot set, price and priority
 * values, creative and DSP ids, the ADN floor price, the media's client floor price, advertiser,
 * head-bidding fields and the current request count. Subclasses inherit this enriched parameter
 * object, which the rule engine then evaluates.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.FetchAdCounter;
import com.elravo.sdk.business.struct.AdvertiserInfo;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.Map;

import org.json.JSONObject;

/**
 * 包含广告相关信息的基类规则执行器
 *
 * @param <T> 返回结果的类型
 */
public abstract class AdBaseRuler<T> extends BaseRuler<T> {

    @Override
    protected JSONObject buildParams(String slot, AdRequestTask requestTask, AdAdapter adapter, Object... args) {
        // Starts from the base params (common input plus slot_key, app_id, adn_id and
        // placement_id) and adds keys to that same object.
        JSONObject params = super.buildParams(slot, requestTask, adapter, args);
        // With no adapter, the base params are returned unchanged.
        if (adapter != null) {
            // One try covers every put, so the first exception stops the remaining fields from
            // being added, while fields already put stay in params.
            try {
                // set-- 广告位配置
                params.put("slot_set_id", adapter.getEngine().getSlotSetId());
                // set-- 广告基础信息
                params.put("price", adapter.getAdData().getPrice());
                params.put("rerank_priority", adapter.getAdData().getRerankPriority());
                params.put("bid_priority", adapter.getAdData().getBidPriority());
                params.put("creative_id", adapter.getAdData().getAssetId());
                params.put("dsp_id", adapter.getAdData().getDspId());
                // set-- 广告底价信息
                params.put("adn_floor_price", adapter.getAdnInfo().getFloorPrice());
                // -1 when the request's appParams has no usable client floor price.
                params.put("app_floor_price", getClientFloorPrice(adapter.getEngine()));

                // set -- 广告主信息
                AdvertiserInfo advertiserInfo = adapter.getAdData().getAdvertiserInfo();
                // Writes an empty string rather than dropping the key when the ad has no
                // advertiser info.
                params.put("advertiser", advertiserInfo != null ? advertiserInfo.advertiser : "");
                // set -- 头部竞价标记
                params.put("hc_account_id", adapter.getAdData().getHcAccountId());
                // set -- 获取api使用的来源类型
                params.put("hc_ad_source_type", String.valueOf(adapter.getAdData().getAdSourceType()));
                // set -- 头部竞价底价
                params.put("hc_bid_floor_price", adapter.getAdData().get(1142, -1));
                params.put("req_num", FetchAdCounter.getInstance().getRequestCount(adapter.getEngine()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * 媒体设置的本次请求的底价
     */
    private static double getClientFloorPrice(AdRequestTask requestTask) {
        // appParams is read by reflection from the RequestInfo field of that name, declared as a
        // Map; the unchecked cast assumes both keys and values are strings.
        final Map<String, String> appParams = (Map<String, String>) ReflectInvoker.getFieldValue(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "appParams", "Ljava/util/Map;");
        if (appParams != null && StringUtils2.isNotEmpty(appParams.get("client_request_ad_floor_price"))) {
            return NumberUtils.parseDouble(appParams.get("client_request_ad_floor_price"));
        }
        // -1 marks that the media set no floor price for this request.
        return -1;
    }
}
