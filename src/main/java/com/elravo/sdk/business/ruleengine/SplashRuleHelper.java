/*
 * Runs two splash-ad rule models through the rule engine service: one returns a click-type map for
 * an ad, the other an estimated value for a slot. Both return null when the service is absent or
 * disabled, or when the model answers with an unexpected type. In the click-type path, input
 * assembly and evaluation fail separately, so a broken input is still evaluated; in the price
 * path, any error ends the call. User level and tag are read reflectively from host request
 * parameters or app common params.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.api.IAdCommonParamProvider;
import com.elravo.api.RequestInfo;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.service.ServiceBootstrap;
import com.elravo.baseutil.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashRuleHelper {
    private static final String TAG = "Noah-RuleEngine";

    /**
     * The caller's input object is filled in place and sent to splash_click_type_sense_model.
     */
    public static Map<String, Object> getSplashClickTypeSense(AdRequestTask adRequestTask, AdnInfo adnInfo, AdnProductImpl adnProductImpl, JSONObject input) {
        RuleEngineService ruleEngineService = ServiceBootstrap.getRuleEngineService();
        if (ruleEngineService == null || !ruleEngineService.isEnable()) {
            RunLog.d(TAG, "getClickTypeFromRuleSync is disable");
            return null;
        }
        try {
            // The switch is read for the adnInfo slot key, while fillEngineData and the fallback
            // use the request task's slot key.
            if (RuleInputBuilder.isUseCommonParams(adnInfo.getSlotKey())) {
                RuleInputBuilder.fillEngineData(input, adRequestTask);
                RuleInputBuilder.fillAdContent(input, adnProductImpl);
            } else {
                // The fallback sends only slot, adn id, app and platform, without ad content.
                input.put("slot_key", adRequestTask.getSlotKey());
                input.put("adn_id", adnInfo.getAdnId());
                input.put("app_id", adRequestTask.getAppKey());
                input.put("platform", "android");
            }
            RequestInfo requestInfo = adRequestTask.getRequestInfo();
            // appParams is read reflectively three times. User fields are added only when the map
            // is non-empty, and a missing key drops that field, since put with null removes it.
            if (!CollectionUtils.isEmpty((Map) ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "appParams", "Ljava/util/Map;"))) {
                input.put("cms_user_level", ((Map) ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "appParams", "Ljava/util/Map;")).get("user_level"));
                input.put("cms_user_tag", ((Map) ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "appParams", "Ljava/util/Map;")).get("user_tag"));
            }
        } catch (Throwable th) {
            RunLog.e(TAG, "get sens data from rule, input data error", th, new Object[0]);
        }
        // Evaluation runs even if filling input failed above, using whatever keys were written.
        try {
            Object evaluate = ruleEngineService.evaluate(adRequestTask, adRequestTask.getSlotKey(), "splash_click_type_sense_model", input);
            if (evaluate instanceof Map) {
                return (Map) evaluate;
            }
            return null;
        } catch (Throwable th2) {
            RunLog.e(TAG, "get sens data from rule, input data error", th2, new Object[0]);
            return null;
        }
    }

    /**
     * The caller's map is applied last, so its entries override provider, slot and user fields of
     * the same name. The model answer is returned as a Double, e.g. an Integer 3 becomes 3.0.
     */
    public static Double getAdEstimatedPrice(String slotKey, Map<String, Object> map) {
        RuleEngineService ruleEngineService = ServiceBootstrap.getRuleEngineService();
        if (ruleEngineService == null || !ruleEngineService.isEnable()) {
            RunLog.d(TAG, "getAdEstimatedPrice, service is disable： " + (ruleEngineService == null));
            return null;
        }
        // splash_value_rule_enable defaults to 0, so the estimate is off unless configured as 1.
        if (!isValueRuleEnabled(slotKey)) {
            RunLog.d(TAG, " getAdEstimatedPrice, switch is disable: " + slotKey);
            return null;
        }
        try {
            JSONObject query = new JSONObject();
            query.put("slot_key", slotKey);
            DataProvider dataProvider = ruleEngineService.getDataProvider();
            // Without a data provider, nothing is evaluated and null is returned.
            if (dataProvider != null) {
                Object provide = dataProvider.provide("sadv_adk_query", query, null);
                JSONObject engineData = null;
                if (provide instanceof JSONObject) {
                    engineData = (JSONObject) provide;
                } else {
                    RunLog.e(TAG, "getAdEstimatedPrice get data error: " + slotKey);
                }
                // Provider data, when it is a JSONObject, becomes the input itself and is extended
                // in place; any other result starts from an empty object.
                JSONObject input = engineData == null ? new JSONObject() : engineData;
                if (RuleInputBuilder.isUseCommonParams(slotKey)) {
                    RuleInputBuilder.fillSlotData(input, slotKey);
                } else {
                    input.put("slot_key", slotKey);
                }
                addUserInfo(slotKey, input);
                if (!CollectionUtils.isEmpty(map)) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        input.put(entry.getKey(), entry.getValue());
                    }
                }
                ConfigManager configManager = ruleEngineService.getConfigManager();
                if (configManager != null) {
                    configManager.refresh(slotKey);
                }
                RunLog.d(TAG, "getAdEstimatedPrice input: " + input);
                // evaluate receives no request task here, only the slot key.
                Object evaluate = ruleEngineService.evaluate(null, slotKey, "ad_get_value_estimate", input);
                if (evaluate instanceof Number) {
                    return Double.valueOf(((Number) evaluate).doubleValue());
                }
                RunLog.e(TAG, "getAdEstimatedPrice result does not meet expectations " + slotKey);
            }
        } catch (Throwable th) {
            RunLog.e(TAG, "getAdEstimatedPrice error", th, new Object[0]);
        }
        return null;
    }

    /**
     * Only an explicit 0 for splash_value_rule_add_user_info disables this; the default 1 and any
     * other value enable it. Failures are logged and leave input unchanged or partly filled.
     */
    private static void addUserInfo(String slotKey, JSONObject input) {
        try {
            if (SdkConfigContext.getAdContext().getServerConfig().getSlotIntConfig(slotKey, "splash_value_rule_add_user_info", 1) == 0) {
                RunLog.d(TAG, "getAdEstimatedPrice add user info is disable, do nothing");
                return;
            }
            // The method name and both map keys are the toString values of enum constants fetched
            // by reflection, and the result is used only when it is a HashMap.
            Object appCommonParam = AdContextBase.getAppCommonParam((String) ReflectInvoker.invokeMethod((IAdCommonParamProvider.AppCommonParamsMethod) ReflectInvoker.getStaticField("com.elravo.api.IAdCommonParamProvider$AppCommonParamsMethod", "GET_UC_USER_TAG", "Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsMethod;"), new Object[0], "com.elravo.api.IAdCommonParamProvider$AppCommonParamsMethod", "toString", "()Ljava/lang/String;"));
            if (appCommonParam instanceof HashMap) {
                HashMap hashMap = (HashMap) appCommonParam;
                String userTag = (String) hashMap.get((String) ReflectInvoker.invokeMethod((IAdCommonParamProvider.AppCommonParamsKey) ReflectInvoker.getStaticField("com.elravo.api.IAdCommonParamProvider$AppCommonParamsKey", "UC_USER_TAG", "Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsKey;"), new Object[0], "com.elravo.api.IAdCommonParamProvider$AppCommonParamsKey", "toString", "()Ljava/lang/String;"));
                String userLevel = (String) hashMap.get((String) ReflectInvoker.invokeMethod((IAdCommonParamProvider.AppCommonParamsKey) ReflectInvoker.getStaticField("com.elravo.api.IAdCommonParamProvider$AppCommonParamsKey", "UC_USER_LEVEL", "Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsKey;"), new Object[0], "com.elravo.api.IAdCommonParamProvider$AppCommonParamsKey", "toString", "()Ljava/lang/String;"));
                // A null tag or level leaves that key out of input.
                input.put("user_tag", userTag);
                input.put("user_level", userLevel);
                RunLog.d(TAG, "getAdEstimatedPrice add user info, user_tag:" + userTag + " ,userLevel: " + userLevel);
            }
        } catch (Throwable th) {
            RunLog.e(TAG, "getAdEstimatedPrice error", th, new Object[0]);
        }
    }

    private static boolean isValueRuleEnabled(String slotKey) {
        return SdkConfigContext.getAdContext().getServerConfig().getSlotIntConfig(slotKey, "splash_value_rule_enable", 0) == 1;
    }
}
