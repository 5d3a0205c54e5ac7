package com.elravo.sdk.service;

import com.elravo.sdk.business.ruleengine.RuleEngineService;

/** Access to the services ServiceBootstrap started. */
public final class ServiceManager {
    private ServiceManager() {}

    public static ProService getProService() {
        return ServiceBootstrap.getProService();
    }

    public static RuleEngineService getRuleEngine() {
        return ServiceBootstrap.getRuleEngineService();
    }
}
