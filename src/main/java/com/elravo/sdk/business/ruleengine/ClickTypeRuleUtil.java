/*
 * Runs the interstitial click-type rule directly against the rule engine, without a BaseRuler
 * subclass, and reads the per-slot switch that enables it.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.Map;

import org.json.JSONObject;

public class ClickTypeRuleUtil {
    public static Map<String, Object> getClickTypeFromRule(AdRequestTask requestTask, AdnInfo adnInfo, JSONObject custom) {
        // A null input returns null before the engine is consulted; requestTask must be non-null
        // even here, because the log reads its slot key.
        if (null == custom) {
            RunLog.e("Noah-RuleEngine", "get click type from rule, input data is null, slot: " + requestTask.getSlotKey());
            return null;
        }
        // When the service is missing or disabled, the method returns null without evaluating.
        RuleEngineService ruleEngine = ServiceBootstrap.getRuleEngineService();

        // userule 开关判断
        if (null != ruleEngine && ruleEngine.isEnable()) {
            // Identifying keys are written into the caller's own custom object. A failure here is
            // logged, and evaluation still goes ahead with whatever was put.
            try {
                custom.put("slot_key", requestTask.getSlotKey());
                custom.put("adn_id", adnInfo.getAdnId());
                custom.put("app_key", requestTask.getAppKey());
                custom.put("platform", "android");
            } catch (Throwable t) {
                RunLog.e("Noah-RuleEngine", "get sens data from rule, input data error", t);
            }
        } else {
            RunLog.d("Noah-HC", "userule = false ，check common_rule_enable");
            RunLog.d("Noah-RuleEngine", "getClickTypeFromRuleSync is disable");
            return null;
        }
        try {
            // Only a Map result is returned; any other value, a null result or a thrown error
            // yields null.
            Object interstitialClickRet = ruleEngine.evaluate(requestTask, requestTask.getSlotKey(), "interstitial_click_type_sense_model", custom);
            if (interstitialClickRet instanceof Map) {
                return (Map<String, Object>) interstitialClickRet;
            }
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", "get sens data from rule, input data error", t);
        }
        return null;
    }

    public static boolean isClickTypeRuleEnabled(AdRequestTask taskManager) {
        if (taskManager == null) {
            return false;
        }

        // Enabled only when the slot's interstitial_click_type_rule_enable config equals 1; an
        // absent value defaults to 0, which means disabled.
        return 1 == taskManager.getAdContext().getSdkConfig().getIntValue(taskManager.getSlotKey(), "interstitial_click_type_rule_enable", 0);
    }
}
