package com.elravo.sdk.service;

import com.elravo.sdk.business.ruleengine.RuleEngineService;

public final class TouchServiceFactory {
    private TouchServiceFactory() {}

    public static RuleEngineService getRuleEngineService() {
        return ServiceBootstrap.getRuleEngineService();
    }
}
