package com.elravo.sdk.service;

public final class ClickRuleService {
    private ClickRuleService() {}
}
