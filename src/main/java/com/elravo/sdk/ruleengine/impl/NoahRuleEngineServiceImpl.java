package com.elravo.sdk.ruleengine.impl;

import android.util.Pair;

import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.CacheAdParams;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.ConfigManager;
import com.elravo.sdk.business.ruleengine.DataProvider;
import com.elravo.sdk.business.ruleengine.FallbackCallback;
import com.elravo.sdk.business.ruleengine.ResultListener;
import com.elravo.sdk.business.ruleengine.RuleEngineService;
import com.elravo.sdk.ruleengine.RuleContext2;
import com.elravo.sdk.ruleengine.RuleExpression;
import com.elravo.sdk.ruleengine.config.RuleEngineConfigManager;
import com.elravo.sdk.ruleengine.config.RuleEngineSwitch;
import com.elravo.sdk.ruleengine.data.RuleEngineDataManager;
import com.elravo.sdk.ruleengine.util.RuleExecutor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The rule engine service ServiceBootstrap starts by name: the slots' rule programs (RuleEngineConfigManager) evaluated on
 * the caller's input ("${...}") and the rule's server data ("#{...}"); ad events handed to RuleEngineDataManager.
 */
public class NoahRuleEngineServiceImpl implements RuleEngineService {

    @Override
    public void init(boolean isMainProcess) {
        RuleEngineConfigManager.getInstance().init();
        RuleEngineDataManager.getInstance().init();
    }

    @Override
    public boolean isEnable() {
        return RuleEngineSwitch.getInstance().isEnable();
    }

    @Override
    public boolean isOpen(String slot, String ruleEngine) {
        return RuleEngineConfigManager.getInstance().getRuleProgram(slot, ruleEngine) != null;
    }

    @Override
    public Object evaluate(AdRequestTask engine, String slot, String ruleName, JSONObject input, String outputName) {
        Object result = evaluate(engine, slot, ruleName, input);
        if (result instanceof Map) {
            return ((Map<?, ?>) result).get(outputName);
        }
        if (result instanceof JSONObject) {
            return ((JSONObject) result).opt(outputName);
        }
        return result;
    }

    @Override
    public Object evaluate(AdRequestTask engine, String slot, String ruleName, JSONObject input) {
        Pair<RuleExpression, JSONObject> program = RuleEngineConfigManager.getInstance().getRuleProgram(slot, ruleName);
        if (program == null || program.first == null) {
            return null;
        }
        RuleContext2 context = new RuleContext2();
        context.setSceneJson(input);
        context.setSlotJson(program.second);
        try {
            return program.first.evaluate(context);
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", "evaluate error, slot: " + slot + " , rule: " + ruleName, t);
            return null;
        }
    }

    @Override
    public void evaluateAsync(AdRequestTask engine, String slot, String ruleName, JSONObject input, ResultListener listener) {
        evaluateAsync(engine, slot, ruleName, input, 0, listener, null);
    }

    @Override
    public void evaluateAsync(final AdRequestTask engine, final String slot, final String ruleName, final JSONObject input, int timeout,
                              final ResultListener listener, final FallbackCallback callback) {
        final AtomicBoolean done = new AtomicBoolean(false);
        RuleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = evaluate(engine, slot, ruleName, input);
                if (done.compareAndSet(false, true) && listener != null) {
                    listener.onResult(result);
                }
            }
        });
        if (timeout >= 1 && callback != null) {
            ThreadManager.postDelayed(1, new Runnable() {
                @Override
                public void run() {
                    if (done.compareAndSet(false, true)) {
                        callback.onFallback();
                    }
                }
            }, timeout);
        }
    }

    @Override
    public void onAdAppRequest(AdRequestTask engine) {
        RuleEngineDataManager.getInstance().onAdAppRequest(engine);
    }

    @Override
    public void onAdLoaded(AdRequestTask engine, List<AdAdapter> results) {
        RuleEngineDataManager.getInstance().onAdLoaded(engine, results);
    }

    @Override
    public void onAdTaskBid(List<AdAdapter> results) {
        RuleEngineDataManager.getInstance().onAdTaskBid(results);
    }

    @Override
    public void onAdShow(AdAdapter result) {
        RuleEngineDataManager.getInstance().onAdShow(result);
    }

    @Override
    public void onAdClick(AdAdapter adapter) {
        RuleEngineDataManager.getInstance().onAdClick(adapter);
    }

    @Override
    public DataProvider getDataProvider() {
        return RuleEngineDataManager.getInstance();
    }

    @Override
    public ConfigManager getConfigManager() {
        return RuleEngineConfigManager.getInstance();
    }

    @Override
    public void onInsuranceSend(List<CacheAdParams> insuranceAds) {
        RuleEngineDataManager.getInstance().onInsuranceSend(insuranceAds);
    }
}
