/*
 * Declares a negative-feedback filter. It can drop AdAdapter entries from a list, either directly
 * or against a JSON config. It decides whether a request task, an adapter's ADN or an AdnInfo
 * entry is blocked, and it builds rule maps of RuleStrategy values keyed by int. A map from
 * getFilterRulesForSlot or getFilterRules can then be handed to applyRules with the task and
 * AdnInfo it should be checked against.
 */
package com.elravo.sdk.business.negative;

import com.elravo.api.NegativeFeedBackInfo;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 负反馈过滤器
 */
public interface NegativeFeedbackFilter {

    List<AdAdapter> filterAds(List<AdAdapter> ads);

    List<AdAdapter> filterAdsByConfig(List<AdAdapter> ads, JSONObject negativeFeedbackObj);

    boolean shouldFilterRequest(AdRequestTask task);

    boolean isAdnBlocked(AdAdapter adapter);

    void applyFeedback(AdRequestTask task, List<AdAdapter> ads);

    boolean isPolicyEnabled(int policyId);

    /**
     * 获取负反馈相关信息
     */
    NegativeFeedBackInfo getNegativeFeedBackInfo();


    boolean isFiltered(AdRequestTask task, AdnInfo adnInfo);


    Map<Integer, RuleStrategy> getFilterRulesForSlot(String slotKey, AdContextBase adContext);


    boolean applyRules(AdRequestTask task, AdnInfo adnInfo, Map<Integer, RuleStrategy> rules);


    Map<Integer, RuleStrategy> getFilterRules(String nonce, String slotKey);
}
