package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

import java.util.List;

public class RuleEngineAdHelper {
    public static void applyBullets(List<AdAdapter> adapters) {
        DynamicBulletRule.applyBullets(adapters);
    }
}
