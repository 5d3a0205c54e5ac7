package com.elravo.sdk.service;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.negative.RuleStrategy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The dislike policy of a slot ("noah_dislike_policy": [{"rule_id":..,"policy_id":..,"effective_time":s}], keyed by policy id)
 * and whether an ADN is blocked by it: policy 1 (ADN-ID) blocks the ADNs the slot's "negative_adn_ids" lists.
 */
public class NegativeFeedbackService {

    public Map<Integer, RuleStrategy> parseDislikePolicy(String slotKey, String policy) {
        Map<Integer, RuleStrategy> rules = new HashMap<>();
        try {
            JSONArray arr = new JSONArray(policy);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null) continue;
                RuleStrategy r = new RuleStrategy();
                r.ruleId = o.optInt("rule_id");
                r.policyId = o.optInt("policy_id");
                r.effectiveTime = o.optLong("effective_time");
                rules.put(r.policyId, r);
            }
        } catch (Exception e) {
            RunLog.w("NegativeFeedback", "bad dislike policy of %s: %s", slotKey, policy);
        }
        return rules;
    }

    public boolean isBlockedByNegativeFeedback(AdRequestTask task, AdnInfo adn, Map<Integer, RuleStrategy> rules) {
        if (rules == null || !rules.containsKey(1) || adn == null) return false;
        try {
            JSONArray ids = new JSONArray(task.getConfigString("negative_adn_ids", "[]"));
            for (int i = 0; i < ids.length(); i++) {
                if (ids.optInt(i, -1) == adn.getAdnId()) return true;
            }
        } catch (Exception ignored) {
            // no list
        }
        return false;
    }
}
