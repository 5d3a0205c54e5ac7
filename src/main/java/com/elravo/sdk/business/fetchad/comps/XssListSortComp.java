/*
 * Reorders a list-feed layout: it reads a JSON sort parameter from the request's common params,
 * walks its ad_list entries, and for each non-dynamic entry asks the list_ad_sort_add_model rule,
 * through runSortAddModel, whether the next adapter fills an empty slot or how far later positions
 * shift, editing entries in place. Adapters are consumed in list order through
 * selectMaterialIndex, and resolvePosValue supplies each one's value for the rule. A final pass
 * may place the next unused adapter into the last entry when it is dynamic, and custom ad counters
 * on the RequestInfo are adjusted through reflection.
 */
package com.elravo.sdk.business.fetchad.comps;

import android.text.TextUtils;

import com.elravo.api.IRealTimeDataCallback;
import com.elravo.api.RequestInfo;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.RuleResult;
import com.elravo.sdk.business.ruleengine.RulerManager;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * XSS 自定义列表广告混排
 */
public class XssListSortComp implements BusinessComp {
    @Override
    public boolean canApply(AdRequestTask adRequest) {
        // Reflectively reads the key held by OuterParamDef.NOAH_XSS_RULER_AD_INFO and fetches that
        // common param with a null default; any non-null value enables the component, though
        // process also requires a JSONObject.
        Object sortParamObj = ReflectInvoker.invokeMethod(adRequest.getRequestInfo(), new Object[]{(String) ReflectInvoker.invokeMethod((IRealTimeDataCallback.OuterParamDef) ReflectInvoker.getStaticField("com.elravo.api.IRealTimeDataCallback$OuterParamDef", "NOAH_XSS_RULER_AD_INFO",
                "Lcom/elravo/api/IRealTimeDataCallback$OuterParamDef;"), new Object[]{}, "com.elravo.api.IRealTimeDataCallback$OuterParamDef", "getKey", "()Ljava/lang/String;"), null},
                "com.elravo.api.RequestInfo", "getCommonParam", "(Ljava/lang/String;Ljava/lang/Object;)Ljava/lang/Object;");
        return sortParamObj != null;
    }

    @Override
    public CompResult process(AdRequestTask adRequest, List<AdAdapter> adapters) {
        CompResult result = new CompResult();
        // Stays false on every early return and caught exception; only reaching the end of the try
        // block sets success.
        result.success = false;
        if (adapters.isEmpty()){
            return result;
        }
        RequestInfo requestInfo = adRequest.getRequestInfo();
        Object sortParamObj = ReflectInvoker.invokeMethod(requestInfo, new Object[]{(String) ReflectInvoker.invokeMethod((IRealTimeDataCallback.OuterParamDef) ReflectInvoker.getStaticField("com.elravo.api.IRealTimeDataCallback$OuterParamDef", "NOAH_XSS_RULER_AD_INFO",
                "Lcom/elravo/api/IRealTimeDataCallback$OuterParamDef;"), new Object[]{}, "com.elravo.api.IRealTimeDataCallback$OuterParamDef", "getKey", "()Ljava/lang/String;"), null},
                "com.elravo.api.RequestInfo", "getCommonParam", "(Ljava/lang/String;Ljava/lang/Object;)Ljava/lang/Object;");
        JSONObject sortParam = sortParamObj instanceof JSONObject ? (JSONObject) sortParamObj : null;

        if (sortParam == null) {
            return result;
        }

        try {
            int offset = 0; //已放入空位的物料数，用于校正位置
            int selectMaterialIndex = 0; //记录选过物料的下标，用于获取adapter
            // optJSONArray returns null when ad_list is missing or not an array; the length call
            // then throws and the catch below leaves the result unsuccessful.
            JSONArray afterDataList = sortParam.optJSONArray("ad_list");
            if (afterDataList.length() == 0) {
                return result;
            }
            Map<String, String> extraRequestInfoForStats = (Map<String, String>) ReflectInvoker.getField(adRequest.getRequestInfo(), "com.elravo.api.RequestInfo", "extraRequestInfoForStats", "Ljava/util/Map;");
            // rfc_per_day must be present and numeric, since Integer.parseInt throws otherwise and
            // processing ends in the catch.
            int rfcPerDay = Integer.parseInt(extraRequestInfoForStats.get("rfc_per_day")); //当天流量请求次数
            // getJSONObject throws JSONException rather than returning null when the key is
            // missing, which the catch also handles.
            JSONObject xssClientParam = sortParam.getJSONObject("ad_client_sort_param");
            if (xssClientParam == null) {
                return result;
            }

            // 第一步，加空位
            for (int d = 0; d < afterDataList.length(); d++) {
                // A non-object element yields null here and the next call throws, aborting the
                // pass.
                JSONObject dInputInfo = afterDataList.optJSONObject(d);
                //初始为添加的空位或者动态物料
                if (dInputInfo.optBoolean("ad_add")) {
                    //为动态物料，跳过
                    continue;
                }
                //不为动态物料，需要填充
                if (selectMaterialIndex < adapters.size()) {
                    //获取默认加入信息
                    int adInterval = dInputInfo.optInt("ad_interval");
                    // The current adapter's value is resolved before knowing whether this entry
                    // will use the adapter.
                    int adPosValue = resolvePosValue(adapters.get(selectMaterialIndex), afterDataList, dInputInfo.optInt("ad_pos_value"));
                    int adPos = dInputInfo.optInt("ad_pos");
                    boolean isFirst = dInputInfo.optBoolean("is_first");
                    //判断空位能不能拼放广告
                    if (dInputInfo.optBoolean("ad_empty_pos")) {
                        //空位，判断当前是否位置偏移放广告
                        RunLog.d("NoahIfRuler", "xssListSortByRule 传入adPosValue:" + dInputInfo.optInt("ad_pos_value") + ", 物料价格:" + adapters.get(selectMaterialIndex).getPrice()
                                + ",物料index:" + selectMaterialIndex + ",adnId:" + adapters.get(selectMaterialIndex).getAdnInfo().getAdnId());

                        // Status 4 marks the empty-slot case; the position is shifted back by
                        // offset, e.g. after two earlier fills an entry at ad_pos 10 is sent as 8.
                        // Only a return of exactly 1 places the adapter.
                        int needOffset = runSortAddModel(adRequest.getSlotKey(), xssClientParam, 4,
                                rfcPerDay, adInterval, adPos - offset, adPosValue);
                        if (needOffset == 1) {
                            //本次空位放入物料
                            dInputInfo.put("ad_id", adapters.get(selectMaterialIndex).getAdData().getAssetId() + "_" + d); //id 为物料id+index
                            dInputInfo.put("ad_pos", dInputInfo.optInt("ad_pos") - offset);
                            //对于自定义物料的LoadCount统计的修改，非全空广告时，动态广告放置时增加
                            boolean isAllCustomEmptyAd = (boolean) ReflectInvoker.getField(adRequest.getRequestInfo(), "com.elravo.api.RequestInfo", "isAllCustomEmptyAd", "Z");
                            if (!isAllCustomEmptyAd) {
                                ReflectInvoker.invokeVoid(adRequest.getRequestInfo(), new Object[]{(int) ReflectInvoker.invokeMethod(adRequest.getRequestInfo(), new Object[]{}, "com.elravo.api.RequestInfo", "getCustomAdnRequestCount", "()I") + 1},
                                        "com.elravo.api.RequestInfo", "setCustomAdnRequestCount", "(I)V");
                            }
                            offset++; //页面偏移+1
                            selectMaterialIndex++; //选物料指针+1
                        } else {
                            //对于自定义物料的LoadCount统计的修改，空位未用到时，全空广告会减1
                            boolean isAllCustomEmptyAd = (boolean) ReflectInvoker.getField(adRequest.getRequestInfo(), "com.elravo.api.RequestInfo", "isAllCustomEmptyAd", "Z");
                            if (isAllCustomEmptyAd) {
                                ReflectInvoker.invokeVoid(adRequest.getRequestInfo(), new Object[]{(int) ReflectInvoker.invokeMethod(adRequest.getRequestInfo(), new Object[]{}, "com.elravo.api.RequestInfo", "getCustomAdnRequestCount", "()I") - 1},
                                        "com.elravo.api.RequestInfo", "setCustomAdnRequestCount", "(I)V");
                            }
                            //其他留空就不破坏原数组
                            //还需要继承多个空位的广告间隔
                            if (!(d + 1 >= afterDataList.length())) {
                                // The unused slot's interval plus one passes to the next entry,
                                // e.g. interval 2 onto a next interval of 3 gives 6;
                                // selectMaterialIndex is unchanged, so the same adapter is offered
                                // to the following entry. A last entry has no successor, so its
                                // interval is dropped.
                                JSONObject nextJObj = afterDataList.optJSONObject(d + 1);
                                nextJObj.put("ad_interval", nextJObj.optInt("ad_interval") + adInterval + 1);
                            }
                        }
                    } else {
                        // Once any empty slot has been filled, the first non-empty entry consumes
                        // the adapter and ends the first pass, so no shifting happens after it.
                        if (offset > 0) {
                            //如果放过了空位广告，动态广告直接向后放
                            selectMaterialIndex++;
                            break;
                        }
                        // An entry at position 0 consumes the adapter without consulting the rule.
                        if (adPos == 0) {
                            selectMaterialIndex++;
                            continue;
                        }
                        //当不存在空位广告
                        if (dInputInfo.optBoolean("enable_offset")) {
                            //位置向后偏移需要返回此时的偏移量更新位置信息
                            RunLog.d("NoahIfRuler", "xssListSortByRule adnId:" + adapters.get(selectMaterialIndex).getAdnInfo().getAdnId());

                            // Status 3 for the entry flagged is_first, otherwise 1; the return is
                            // a step count, and 0 or less changes nothing.
                            int stepValue = runSortAddModel(adRequest.getSlotKey(), xssClientParam, isFirst ? 3 : 1,
                                    rfcPerDay, adInterval, adPos, adPosValue);
                            if (stepValue > 0) {
                                // This entry's ad_offset drops by the step, e.g. 0 with a step of
                                // 2 becomes -2.
                                dInputInfo.put("ad_offset", dInputInfo.optInt("ad_offset") - stepValue);
                                //调整位置信息
                                int curInde = d + 1;
                                // Following entries shift until the first empty slot; an empty
                                // slot directly after this entry gains one interval instead. With
                                // step 2, a dynamic entry at ad_pos 7, interval 3 becomes ad_pos
                                // 5, interval 5, and a non-dynamic one at ad_pos 9, ad_offset 0
                                // becomes ad_pos 7, ad_offset -2.
                                for (int inde = curInde; inde < afterDataList.length(); inde++) {
                                    JSONObject afterInfo = afterDataList.optJSONObject(inde);
                                    if (afterInfo.optBoolean("ad_empty_pos")) {
                                        //遇到空位且为刚才的偏移广告，增加广告间隔
                                        if (inde == curInde) {
                                            afterInfo.put("ad_interval", afterInfo.optInt("ad_interval") + 1);
                                        }
                                        break;
                                    }
                                    //注意，但凡被放置广告，都需要偏移位置和间隔
                                    afterInfo.put("ad_pos", afterInfo.optInt("ad_pos") - stepValue);
                                    if (afterInfo.optBoolean("ad_add")) {
                                        //动态广告向右侧偏移，原本间隔+-增加值
                                        afterInfo.put("ad_interval", afterInfo.optInt("ad_interval") + stepValue);
                                    } else {
                                        //非动态广告，向后偏移作为位置偏移，不作为间隔偏移，所以减值
                                        afterInfo.put("ad_offset", afterInfo.optInt("ad_offset") - stepValue);
                                    }
                                }
                            }
                            // The adapter is consumed whether or not the rule moved anything.
                            selectMaterialIndex++;
                            continue;
                        }
                        //不允许偏移时直接选下一个物料
                        selectMaterialIndex++;
                        continue;
                    }
                } else {
                    //物料已用完
                    break;
                }
            }
            //将最后一个置为动态位
            JSONObject lastInfo = afterDataList.optJSONObject(afterDataList.length() - 1);
            // ad_list is known non-empty here, so the last index is valid; placement needs a
            // dynamic last entry and an adapter left unconsumed by the first pass.
            if (lastInfo.optBoolean("ad_add") && selectMaterialIndex < adapters.size()) {
                //最后一个动态位，物料还够可以传入
                //添加最后一个动态物料
                AdAdapter finalAdapter = adapters.get(selectMaterialIndex);
                int adInterval = lastInfo.optInt("ad_interval");
                // A zero or negative interval skips the final placement.
                if (adInterval > 0) {
                    RunLog.d("NoahIfRuler", "xssListSortByRule adnId:" + finalAdapter.getAdnInfo().getAdnId());
                    // Passing -1 makes an adnId 16 adapter look its value up in ad_list instead of
                    // using an input value.
                    int adPosValue = resolvePosValue(finalAdapter, afterDataList, -1);
                    int lastInfoPos = lastInfo.optInt("ad_pos");
                    // Status 2 marks this trailing dynamic case; any positive return places the
                    // adapter.
                    int status = runSortAddModel(adRequest.getSlotKey(), xssClientParam, 2,
                            rfcPerDay, adInterval, lastInfoPos, adPosValue);
                    if (status > 0) {
                        // Unlike empty-slot fills, this id has no index suffix, and ad_offset
                        // takes the interval.
                        lastInfo.put("ad_id", finalAdapter.getAdData().getAssetId());
                        lastInfo.put("ad_offset", adInterval);
                        lastInfo.put("ad_pos_value", adPosValue);
                        //对于自定义物料的LoadCount统计的修改,最后一个填入的是位置值，所以减掉此次的填空
                        RequestInfo lastRequestInfo = adRequest.getRequestInfo();
                        // customEmptyAdCount rises by one and the custom ADN request count falls
                        // by one, both through reflective access on the same RequestInfo.
                        ReflectInvoker.setField(lastRequestInfo, (int) ReflectInvoker.getField(lastRequestInfo, "com.elravo.api.RequestInfo", "customEmptyAdCount", "I") + 1, "com.elravo.api.RequestInfo", "customEmptyAdCount");
                        ReflectInvoker.invokeVoid(adRequest.getRequestInfo(), new Object[]{(int) ReflectInvoker.invokeMethod(adRequest.getRequestInfo(), new Object[]{}, "com.elravo.api.RequestInfo", "getCustomAdnRequestCount", "()I") - 1},
                                "com.elravo.api.RequestInfo", "setCustomAdnRequestCount", "(I)V");
                    }
                }
            }
            result.success = true;
        } catch (Exception e) {
            // Any JSON, parse, cast or reflection failure lands here with success still false;
            // edits already made to ad_list entries stay in place.
            RunLog.d("NoahIfRuler", "handleBusiness error:" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取物料的posValue
     */
    private int resolvePosValue(AdAdapter adapter, JSONArray afterDataList, int inputPosValue) {
        // For adnId 16, a positive inputPosValue wins, else the ad_pos_value of the entry whose
        // ad_id equals the asset id, the last match if several; any other adapter, or a
        // non-positive result, falls back to the price truncated to int, e.g. 12.9 becomes 12.
        int result = 0;
        //首先判断当前的物料是不是来自私有的customAdn（adnId 16）
        if (adapter.getAdnInfo().getAdnId() == 16) {
            //如果是传进来的数组里包含的物料，则存在动态下发的价格值，如果不存在，只能变从外部广告平台内部获取
            if (inputPosValue > 0) {
                result = inputPosValue;
            } else {
                for (int i = 0; i < afterDataList.length(); i++) {
                    JSONObject infoObj = afterDataList.optJSONObject(i);
                    if (!TextUtils.isEmpty(infoObj.optString("ad_id"))) {
                        //判断物料一致，确认提取出来的是同一物料的位置
                        if (adapter.getAdData().getAssetId().equals(infoObj.optString("ad_id"))) {
                            result = infoObj.optInt("ad_pos_value");
                        }
                    }
                }
            }
        }

        //如果未提取到有效值，则直接使用原始内部存储的price
        if (result <= 0) {
            result = (int) adapter.getPrice();
        }
        return result;
    }

    /**
     * Evaluates list_ad_sort_add_model with the slot key, case status and layout values; returns 0
     * when the rule fails or yields null, else the result cast to int, which throws
     * ClassCastException if it is not an Integer.
     */
    public int runSortAddModel(String adspaceId, JSONObject xssClientParam, int status, int rfcPerDay,
                               int ad_interval, int ad_pos, int xssPosValue) {
        int offset_value = 0;
        RuleResult ruleResult = RulerManager.getInstance().evaluateByName(
                "list_ad_sort_add_model", adspaceId,
                status, xssClientParam, rfcPerDay, ad_interval, ad_pos, xssPosValue);
        if (ruleResult.isSuccess() && ruleResult.getResult() != null) {
            offset_value = (int) ruleResult.getResult();
        }
        return offset_value;
    }
}
