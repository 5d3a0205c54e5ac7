/*
 * Runs content_parse_model over a JSON array of ad materials and returns the engine's map output
 * as a JSONObject. Input is built from the slot alone; the request task and adapter are ignored.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the raw BaseRuler, so convertResult returns Object; callers receive a JSONObject or
 * null.
 */
public class ContentParseRuler extends BaseRuler {
    @Override
    protected String getRuleName() {
        return "content_parse_model";
    }

    @Override
    public boolean acceptsSlot(String slot) {
        // Accepts a slot only when the engine exists and the rule is open for it; the enabled
        // state is checked later, in evaluate.
        RuleEngineService ruleEngine = ServiceBootstrap.getRuleEngineService();
        return ruleEngine != null && ruleEngine.isOpen(slot, "content_parse_model");
    }

    @Override
    protected JSONObject buildParams(String slot, AdRequestTask requestTask, AdAdapter adapter, Object... args) {
        // requestTask and adapter are dropped here, so params hold only slot-based common input
        // and slot_key; args is not forwarded.
        JSONObject params = super.buildParams(slot, null, null);
        // args[0] must be a JSONArray. Otherwise materials is left out and only an error is
        // logged, and evaluation still runs.
        if (args != null && args.length > 0) {
            Object adsArg = args[0];
            if (adsArg instanceof JSONArray) {
                JSONArray adArrayJson = (JSONArray) adsArg;
                try {
                    params.put("materials", adArrayJson);
                } catch (Throwable t) {
                    RunLog.e("AdStructParserRuler", "createParams put ads error", t);
                }
            } else {
                RunLog.e("AdStructParserRuler", "createParams args is not JSONArray");
            }
        } else {
            RunLog.e("AdStructParserRuler", "createParams args is null");
        }
        return params;
    }

    @Override
    protected Object convertResult(Object value) {
        return mapToJson(value);
    }

    protected JSONObject mapToJson(Object value) {
        JSONObject jsonResult = null;
        // Non-Map values, null included, give null, as does a failed conversion.
        if (value instanceof Map) {
            try {
                jsonResult = new JSONObject((Map) value);
            } catch (Throwable e) {
                RunLog.e("ad_struct_parser", "convertResult error", e);
            }
        }
        return jsonResult;
    }
}
