package com.elravo.sdk.service;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.RuleEngineServiceUtils;

import java.util.List;

/** Puts on each ad the click/shake rule the rule engine gives for its traits (product key 1148). */
public final class ClickRuleService {
    private ClickRuleService() {}

    public static void applyClickRules(AdRequestTask task, List<AdAdapter> adapters) {
        if (adapters == null) return;
        for (AdAdapter adapter : adapters) {
            AdnSpecInfo spec = adapter == null ? null : adapter.getAdData().getAdnSpec();
            if (spec == null) continue;
            SdkClickResult result = RuleEngineServiceUtils.getFromRuleEngine(task, spec);
            if (result != null) adapter.getAdData().put(1148, result);
        }
    }
}
