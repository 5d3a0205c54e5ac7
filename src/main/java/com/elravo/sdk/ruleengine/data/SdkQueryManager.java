package com.elravo.sdk.ruleengine.data;

import com.elravo.sdk.ruleengine.RuleContext2;

import org.json.JSONObject;

/** The sdk_query function of rules: answered by the rule engine's data manager. */
public class SdkQueryManager {
    private static final SdkQueryManager INSTANCE = new SdkQueryManager();

    public static SdkQueryManager getInstance() {
        return INSTANCE;
    }

    public Object queryData(RuleContext2 context, String queryType, JSONObject param) {
        return RuleEngineDataManager.getInstance().queryData(context, queryType, param);
    }
}
