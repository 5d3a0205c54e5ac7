/*
 * Runs modify_price_and_priority_model with the ad-enriched input from AdBaseRuler, plus repeat
 * and rewarded flags and, when head bidding is on, the bid upper ratio. The engine output is
 * returned as a String-to-Integer map, with no conversion.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.util.AdHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceModifyRuler extends AdBaseRuler {

    @Override
    protected String getRuleName() {
        return "modify_price_and_priority_model";
    }

    @Override
    public boolean acceptsSlot(String slot) {
        // Accepts every slot, so RulerManager always reaches evaluate, where the rule-open check
        // still applies.
        return true;
    }

    @Override
    protected JSONObject buildParams(String slot, AdRequestTask requestTask, AdAdapter adapter, Object... args) {
        JSONObject params = super.buildParams(slot, requestTask, adapter, args);
        // With null args, the flag and ratio fields are skipped entirely.
        if (args != null) {
            // args[0] and args[1] are sent as the strings "1" or "0"; a value that is not a
            // Boolean leaves its key out.
            if (args.length >= 2) {
                try {
                    Object repeatArg = args[0];
                    if (repeatArg instanceof Boolean) {
                        params.put("repeat", ((boolean) repeatArg) ? "1" : "0");
                    }
                    Object rewardedArg = args[1];
                    if (rewardedArg instanceof Boolean) {
                        params.put("rewarded", ((boolean) rewardedArg) ? "1" : "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Needs a non-null adapter whenever args is non-null.
            double bidUpperPercent = adapter.getAdData().getBidUpperPercent();
            // hc_bid_ratio is added only for a positive percent, and only when head bidding is
            // enabled for the request.
            if ((bidUpperPercent > 0) && AdHelper.isHcBidEnabled(requestTask)) {
                try {
                    params.put("hc_bid_ratio", bidUpperPercent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    @Override
    protected Object convertResult(Object value) {
        return toPriceMap(value);
    }

    protected Map<String, Integer> toPriceMap(Object value) {
        Map<String, Integer> result = null;
        try {
            if (value instanceof Map) {
                // The cast is unchecked: map values are not checked to be Integers, so a wrong
                // value type only surfaces when a caller reads it.
                result = (Map<String, Integer>) value;
            }
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", "modify_price_and_priority_model ,convertResult error", t);
        }
        return result;
    }
}
