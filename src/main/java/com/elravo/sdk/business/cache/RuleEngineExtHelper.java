package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

public class RuleEngineExtHelper {
    public static void updateTouchAreaServices(AdRequestTask task, List<AdAdapter> adapters) {
        TouchAreaHelper.updateTouchAreaServices(task, adapters);
    }
}
