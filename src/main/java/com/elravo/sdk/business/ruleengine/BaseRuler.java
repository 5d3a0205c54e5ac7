/*
 * Base class for rule runners. Each subclass names a rule, builds a JSON input and converts the
 * engine's raw output to its own result type. evaluate and evaluateAsync pass through the same
 * gate sequence: rule name present, rule engine service available, service enabled, and rule open
 * for the slot. A failed gate sets a distinct negative error code on the RuleResult instead of
 * throwing. Only after every gate passes are params built and sent to the RuleEngineService from
 * ServiceBootstrap; subclasses extend buildParams by calling super first and then adding keys.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.ServiceBootstrap;

import org.json.JSONObject;

/**
 * 规则执行器，封装了每个不同的调用场景与规则名称
 *
 * @param <T> 返回结果的类型
 */
public abstract class BaseRuler<T> {

    /**
     * Receives the RuleResult from evaluateAsync, either an early error result or the converted
     * engine output.
     */
    public interface ResultCallback<T> {
        void onResult(RuleResult<T> result);
    }

    /**
     * Invoked only from the timed evaluateAsync branch, when the engine triggers its fallback.
     */
    public interface CancelCallback {
        void onCancel();
    }

    /**
     * 规则名称
     */
    protected abstract String getRuleName();

    /**
     * 将规则引擎结果转换成业务类型的结果
     *
     * @param value 规则返回结果，Map 类型或基本类型
     * @return 业务结果类型
     */
    protected abstract T convertResult(Object value);

    protected JSONObject buildParams(String slot, AdRequestTask requestTask, AdAdapter adapter, Object... args) {
        // Common input is used only when RuleInputBuilder enables it for the slot. The source is
        // the first one available: the adapter, then the request task, then the slot alone.
        JSONObject params = null;
        if (RuleInputBuilder.isUseCommonParams(slot)) {
            if (adapter != null) {
                params = RuleInputBuilder.createInputDataFromAdapter(adapter);
            } else if (requestTask != null) {
                params = RuleInputBuilder.createInputDataFromEngine(requestTask);
            } else {
                params = RuleInputBuilder.createInputDataFromSlot(slot);
            }
        }
        // Falls back to an empty object when common params are off or the builder returned null,
        // so callers can always put into the returned object.
        if (null == params) {
            params = new JSONObject();
        }
        try {
            // These keys are put after the common input, so they overwrite any same-named keys it
            // already set.
            params.put("slot_key", slot);
            if (requestTask != null) {
                params.put("app_id", requestTask.getAppKey());
            }
            if (adapter != null) {
                params.put("adn_id", adapter.getAdnInfo().getAdnId());
                params.put("placement_id", adapter.getAdnInfo().getPlacementId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 同步评估规则
     *
     * @param slot          广告位 slot
     * @param requestTask   请求 engine
     * @param adapter adn信息
     * @param args          额外的输入参数，详见 RuleInputBuilder
     * @return 评估结果
     */
    @SuppressWarnings("unchecked")
    public RuleResult<T> evaluate(String slot, AdRequestTask requestTask, AdAdapter adapter, Object... args) {
        // Gates are checked in a fixed order and the first failure returns: -403 no rule name,
        // -401 no service, -402 engine disabled, -405 rule not open for the slot.
        RuleResult<T> result = new RuleResult<>();
        String ruleName = getRuleName();
        if (ruleName == null) {
            result.setError(-403, null);
            return result;
        }
        RuleEngineService ruleEngine = ServiceBootstrap.getRuleEngineService();
        if (null == ruleEngine) {
            result.setError(-401, null);
            logError("err,NoahRuleEngineService null");
            return result;
        }
        if (!ruleEngine.isEnable()) {
            result.setError(-402, null);
            logError("err,NoahRuleEngineService disable");
            return result;
        }
        if (!ruleEngine.isOpen(slot, ruleName)) {
            result.setError(-405, null);
            logError("err,not found rule program");
            return result;
        }
        JSONObject params = buildParams(slot, requestTask, adapter, args);
        RunLog.i("BusinessRuler", "evaluate " + getRuleName() + ", params: " + (params != null ? params.toString() : "null"));
        Object res = ruleEngine.evaluate(requestTask, slot, ruleName, params);
        // convertResult runs even when the engine returns null, so every subclass must accept
        // null; a null output is only logged, not marked as an error.
        result.setResult(convertResult(res));
        if (res == null) {
            logError("err, null");
        }
        return result;
    }

    public void evaluateAsync(ResultCallback<T> callback, AdRequestTask requestTask, AdAdapter adapter,
                                  Object... args) {
        // Delegates with no cancel callback and a timeout of 0, which selects the untimed engine
        // call.
        evaluateAsync(callback, null, requestTask, adapter, 0, args);
    }

    /**
     * 异步评估规则
     *
     * @param callback      结果回调
     * @param requestTask   请求 engine
     * @param adapter adn信息
     * @param args          额外的输入参数，详见 RuleInputBuilder
     */
    public void evaluateAsync(final ResultCallback<T> callback, final CancelCallback cancelCallback,
                              AdRequestTask requestTask, AdAdapter adapter, int timeout, Object... args) {
        // Uses the same gates and codes as evaluate, but errors go to callback, so callback must
        // be non-null.
        final RuleResult<T> result = new RuleResult<>();
        String ruleName = getRuleName();
        if (ruleName == null) {
            result.setError(-403, null);
            callback.onResult(result);
            return;
        }
        RuleEngineService ruleEngine = ServiceBootstrap.getRuleEngineService();
        if (null == ruleEngine) {
            result.setError(-401, null);
            logError("err,NoahRuleEngineService null");
            callback.onResult(result);
            return;
        }
        if (!ruleEngine.isEnable()) {
            result.setError(-402, null);
            logError("err,NoahRuleEngineService disable");
            callback.onResult(result);
            return;
        }

        // Unlike evaluate, the slot comes from requestTask.getSlotKey(), so requestTask must be
        // non-null from here on.
        if (!ruleEngine.isOpen(requestTask.getSlotKey(), ruleName)) {
            result.setError(-405, null);
            logError("err,not found rule program");
            callback.onResult(result);
            return;
        }

        // A timeout of 1 or more uses the timed engine call with a fallback hook; 0 or less uses
        // the plain call. For example, evaluateAsync(cb, task, adapter) passes 0 and never reaches
        // the cancel path.
        if (timeout >= 1) {
            ruleEngine.evaluateAsync(requestTask, requestTask.getSlotKey(), ruleName, buildParams(requestTask.getSlotKey(), requestTask, adapter, args), timeout,
                    new ResultListener() {
                        @Override
                        public void onResult(Object value) {
                            // Fills the same result object created above and hands it to the
                            // callback.
                            result.setResult(convertResult(value));
                            callback.onResult(result);
                        }
                    }, new FallbackCallback() {
                        @Override
                        public void onFallback() {
                            // The fallback hook notifies only cancelCallback and does not call
                            // callback itself.
                            if (cancelCallback != null) {
                                cancelCallback.onCancel();
                            }
                        }
                    });
        } else {
            ruleEngine.evaluateAsync(requestTask, requestTask.getSlotKey(), ruleName, buildParams(requestTask.getSlotKey(), requestTask, adapter, args),
                    new ResultListener() {
                        @Override
                        public void onResult(Object value) {
                            result.setResult(convertResult(value));
                            callback.onResult(result);
                        }
                    });
        }
    }

    /**
     * 判断规则是否接受此 slot，判断规则是否开启的入口
     */
    public boolean acceptsSlot(String slot) {
        // Refuses every slot by default, so RulerManager returns -404 for any subclass that does
        // not override this.
        return false;
    }

    /**
     * Logs at info level under the BusinessRuler tag, prefixed with the rule name.
     */
    private void logError(String msg) {
        RunLog.i("BusinessRuler", "evaluate " + getRuleName() + ", ret: " + msg);
    }
}
