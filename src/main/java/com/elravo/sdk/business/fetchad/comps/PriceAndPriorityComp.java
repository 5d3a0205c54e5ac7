/*
 * Runs the modify_price_and_priority_model rule per adapter and, when it returns a map, writes the
 * new price and priority into the adapter's ad data and saves the replaced values in the
 * before_rule_params extra stat. process reports success even if the rule fails or throws for some
 * adapter.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.RuleResult;
import com.elravo.sdk.business.ruleengine.RulerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过规则引擎修改获取的物料的 price 和 priority
 */
public class PriceAndPriorityComp implements BusinessComp {
    @Override
    public boolean canApply(AdRequestTask adRequest) {
        // An absent flag defaults to 0, which leaves the component disabled.
        return adRequest.getAdContext().getSdkConfig().getSlotConfigInt(adRequest.getSlotKey(), "na_price_adn_priority_modify", 0) == 1;
    }

    @Override
    public CompResult process(AdRequestTask adRequest, List<AdAdapter> adapters) {
        CompResult result = new CompResult();
        result.success = true;
        for (AdAdapter adapter : adapters) {
            RuleResult ruleResult = RulerManager.getInstance().evaluateWithAdn("modify_price_and_priority_model", adRequest, adapter);
            if (ruleResult.isSuccess()) {
                try {
                    // Unchecked cast; the Integer values are unboxed to double, so a missing price
                    // or priority key throws NullPointerException, caught below, and that adapter
                    // keeps its data.
                    HashMap<String, Integer> resultMap = (HashMap<String, Integer>) ruleResult.getResult();
                    if (resultMap != null) {
                        setPriceAndPriority(adapter, resultMap.get("price"), resultMap.get("priority"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    protected void setPriceAndPriority(AdAdapter adapter, double newPrice, double newPriority) {
        double oldPrice = adapter.getPrice();
        // Only a positive value that differs from the current one is written, e.g. old 50 and new
        // 50 records nothing; the old value is recorded only after a write.
        if (newPrice > 0 && oldPrice != newPrice) {
            // 105: 价格
            adapter.getAdData().put(105, newPrice);
            recordBeforeRuleParam(adapter, "price", oldPrice);
        }
        double oldPriority = adapter.getAdData().getAdnPriority();
        if (newPriority > 0 && oldPriority != newPriority) {
            // 1047: 优先级
            adapter.getAdData().put(1047, newPriority);
            recordBeforeRuleParam(adapter, "priority", oldPriority);
        }
    }

    /**
     * Merges the key and old value into the JSON string under before_rule_params, so keys from
     * several calls accumulate and a repeated key keeps the latest value; a malformed stored
     * string aborts the update.
     */
    protected void recordBeforeRuleParam(AdAdapter adapter, String key, Double priority) {
        Map<String, String> stats = adapter.getAdData().getExtraStats();
        try {
            JSONObject originJson = null;
            if (stats != null) {
                String before_rule_params = stats.get("before_rule_params");
                if (before_rule_params != null) {
                    originJson = new JSONObject(before_rule_params);
                }
            }
            if (originJson == null) {
                originJson = new JSONObject();
            }
            originJson.put(key, priority);
            adapter.getAdData().putExtraStat("before_rule_params", originJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
