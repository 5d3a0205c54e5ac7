/*
 * Keeps, per slot key, the rule configs received from config updates, validates each entry and
 * parses its rule_and_data into an expression tree with server data. Every new list passes through
 * onConfigChanged: it filters the entries, refills the slot's list in place, then parses them all
 * if the engine switch is on. getRuleProgram finds a config by scene and parses it on first use
 * when that step was skipped. refresh feeds onConfigChanged from the stored server config only
 * when the slot has no list yet. init registers this manager as a ModelConfigListener.
 */
package com.elravo.sdk.ruleengine.config;

import android.text.TextUtils;
import android.util.Pair;

import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.Md5Utils;
import com.elravo.baseutil.StringUtils2;
import com.alibaba.fastjson.JSON;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.modelconfig.ModelConfigListener;
import com.elravo.sdk.business.ruleengine.ConfigManager;
import com.elravo.sdk.config.ModelConfigManager;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.ruleengine.NodeFactory;
import com.elravo.sdk.ruleengine.RuleExpression;
import com.elravo.sdk.ruleengine.RuleUtils;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class RuleEngineConfigManager implements ModelConfigListener, ConfigManager {

    private static final class InstanceHolder {

        private static final RuleEngineConfigManager instance = new RuleEngineConfigManager();
    }

    public static RuleEngineConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Maps each slot key to its accepted configs; values are CopyOnWriteArrayList, so
     * getRuleProgram can iterate while onConfigChanged refills the contents.
     */
    private final Map<String, List<RuleEngineConfig>> ruleConfigMap;

    private RuleEngineConfigManager() {
        this.ruleConfigMap = new ConcurrentHashMap<>();
    }

    public void init() {
        try {
            // Errors are logged and reported instead of reaching the caller of init.
            ModelConfigManager.getInstance().register(this);
        } catch (Throwable throwable) {
            RunLog.e("Noah-RuleEngine", "RuleEngineConfigManager ,init config manager error", throwable);
            NHLogger.sendException(throwable);
        }
    }

    @Override
    public String getConfigJson() {
        // The same key that prepareSplashConfigDirectly reads from the stored slot JSON.
        return "rule_engine";
    }

    /**
     * An empty or null payload, or a list in which every entry fails validation, removes the
     * slot's configs entirely.
     */
    @Override
    public void onConfigChanged(String slotKey, String subConfigStr, int home) {
        try {
            RunLog.d("Noah-RuleEngine", "RuleEngineConfigManager ,onModelConfigChanged, slotKey: " + slotKey + " , subConfigStr: " + subConfigStr);

            List<RuleEngineConfig> ruleConfigs = null;
            // A null or empty payload leaves ruleConfigs null, which falls through to the removal
            // branch below.
            if (!StringUtils2.isEmpty(subConfigStr)) {
                ruleConfigs = JSON.parseArray(subConfigStr, RuleEngineConfig.class);
                if (!CollectionUtils.isEmpty(ruleConfigs)) {
                    List<RuleEngineConfig> disabledConfigs = new ArrayList<>();
                    for (RuleEngineConfig config : ruleConfigs) {
                        String test_mode = config.test_mode;
                        // 通过反射读取调试开关
                        boolean isDebugEnable = (Boolean) ReflectInvoker.invokeMethod(
                                (ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy",
                                        "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                                "com.elravo.api.delegate.ISdkDebugDelegator", "isDebugEnable", "()Z");
                        // An entry is kept if the MD5 of rule_and_data equals rule_and_data_md5,
                        // or if debug is enabled and test_mode is exactly "true"; e.g. a "true"
                        // entry with a wrong hash survives only while debug is on.
                        boolean isEnable = (isDebugEnable && TextUtils.equals(test_mode, "true"))
                                || TextUtils.equals(Md5Utils.md5(config.rule_and_data), config.rule_and_data_md5);
                        if (!isEnable) {
                            disabledConfigs.add(config);
                            RunLog.e("Noah-RuleEngine", "RuleEngineConfigManager ,config changed, rule config is invalid, slotKey: " + slotKey + " , scene: " + config.scene);
                        }
                    }
                    // Rejected entries are collected first and removed after the loop, since
                    // removing during the for-each could throw ConcurrentModificationException;
                    // removeAll matches by identity because RuleEngineConfig does not override
                    // equals.
                    if (!CollectionUtils.isEmpty(disabledConfigs)) {
                        ruleConfigs.removeAll(disabledConfigs);
                    }
                }
            }

            if (!CollectionUtils.isEmpty(ruleConfigs)) {
                List<RuleEngineConfig> configs = ruleConfigMap.get(slotKey);
                // The existing list is cleared and refilled rather than replaced, so the same list
                // object stays in the map.
                if (configs == null) {
                    configs = new CopyOnWriteArrayList<>(ruleConfigs);
                    ruleConfigMap.put(slotKey, configs);
                } else {
                    configs.clear();
                    configs.addAll(ruleConfigs);
                }

                // Parsing is skipped while the switch is off, which leaves alreadyParse false, so
                // getRuleProgram parses on demand.
                parseRuleConfigs(slotKey, configs);
            } else {
                // With no valid entries the slot is dropped, so getRuleProgram returns null for
                // all its scenes.
                ruleConfigMap.remove(slotKey);

                RunLog.d("Noah-RuleEngine", "RuleEngineConfigManager ,config changed, rule config is empty, slotKey: " + slotKey);
            }
        } catch (Throwable throwable) {
            // A failure in parsing the payload or validating entries happens before the map is
            // touched, so the slot keeps its previous configs.
            RunLog.e("Noah-RuleEngine", "RuleEngineConfigManager ,parse rule config error, slot: " + slotKey, throwable);

            NHLogger.sendException(throwable);
        }
    }

    private void parseRuleConfigs(String slotKey, List<RuleEngineConfig> configs) {
        // The switch is checked once per batch; getRuleProgram does not check it when parsing
        // lazily.
        if (!RuleEngineSwitch.getInstance().isEnable()) {
            RunLog.d("Noah-RuleEngine", "RuleEngineConfigManager ,parse rule configs, rule engine is disable");
            return;
        }

        for (RuleEngineConfig config : configs) {
            parseRuleConfig(slotKey, config);
        }
    }

    /**
     * Pairs the tree built from the "rule" array with the "server_data" object, which
     * optJSONObject returns as null when it is absent.
     */
    private void parseRuleConfig(String slotKey, RuleEngineConfig config) {
        try {
            RunLog.d("Noah-RuleEngine", "RuleEngineConfigManager ,parse rule config, slot: " + slotKey + " , scene: " + config.scene);

            long beginTime = System.currentTimeMillis();

            JSONObject ruleAndDataJsonObject = new JSONObject(config.rule_and_data);
            RuleExpression ruleExpression = NodeFactory.parse(config, ruleAndDataJsonObject.optJSONArray("rule"));

            long cost = System.currentTimeMillis() - beginTime;
            RunLog.d("Noah-RuleEngine", "RuleEngineConfigManager ,parse rule config complete, slot: " + slotKey + " , scene: " + config.scene + " , cost: " + cost);

            JSONObject serverDataJsonObject = ruleAndDataJsonObject.optJSONObject("server_data");

            config.ruleProgramData = new Pair<>(ruleExpression, serverDataJsonObject);
        } catch (Throwable throwable) {
            RunLog.e("Noah-RuleEngine", "RuleEngineConfigManager ,parse rule config error, slot: " + slotKey + " , config: " + config, throwable);

            NHLogger.sendException(throwable);
        } finally {
            // Runs on success and failure alike, so a failed entry is not retried and callers get
            // a null ruleProgramData.
            config.alreadyParse = true;
        }
    }

    /**
     * Returns the program of the first config whose scene equals the argument, with two nulls
     * counting as equal, so later entries with the same scene are never reached; returns null when
     * the slot or scene is missing or parsing failed.
     */
    public Pair<RuleExpression, JSONObject> getRuleProgram(String slotKey, String scene) {
        try {
            List<RuleEngineConfig> configs = ruleConfigMap.get(slotKey);
            if (!CollectionUtils.isEmpty(configs)) {
                for (RuleEngineConfig config : configs) {
                    if (TextUtils.equals(config.scene, scene)) {
                        // Configs already parsed by onConfigChanged are returned directly;
                        // otherwise parsing happens now, on the caller's thread.
                        if (config.alreadyParse) {
                            return config.ruleProgramData;
                        } else {
                            RunLog.d("Noah-RuleEngine", "RuleEngineConfigManager ,get config, rule program is not parse, do parse now, slot: " + slotKey + " , scene: " + scene);

                            parseRuleConfig(slotKey, config);

                            return config.ruleProgramData;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            RunLog.e("Noah-RuleEngine", "RuleEngineConfigManager ,get config error, slot: " + slotKey + " , scene: " + scene, throwable);

            NHLogger.sendException(throwable);
        }

        return null;
    }

    @Override
    public void refresh(String slotKey) {
        prepareSplashConfigDirectly(slotKey);
    }

    /**
     * 跟 refresh 配合在开屏优先加载规则+数据的
     */
    private synchronized void prepareSplashConfigDirectly(String slotKey) {
        if (!RuleUtils.isSplashDirectLoad()) {
            RunLog.d("Noah-RuleEngine", "prepare splash config directly is disable, do nothing");
            return;
        }

        // Because this method is synchronized, a second concurrent call waits and then returns
        // here if the first one stored any configs.
        if (ruleConfigMap.containsKey(slotKey)) {
            RunLog.d("Noah-RuleEngine", "prepare splash config directly, already has config, do nothing");
            return;
        }

        try {
            boolean isSlotExpired = SdkConfigContext.getAdContext().getServerConfig().isSlotExpired(slotKey);
            // An expired slot config is skipped only while validity checking is on; otherwise it
            // is still loaded.
            if (isSlotExpired && RuleUtils.isVerifyValidityEnabled()) {
                RunLog.d("Noah-RuleEngine", "prepare splash config directly, config is expired, do nothing");
                return;
            }

            JSONObject jsonObject = SdkConfigContext.getAdContext().getServerConfig().getJsonConfig(slotKey);
            if (jsonObject != null) {
                // When the key is absent, optString yields no usable payload and onConfigChanged
                // leaves the slot without configs.
                String ruleConfigStr = jsonObject.optString("rule_engine");
                onConfigChanged(slotKey, ruleConfigStr, 0);

                RunLog.d("Noah-RuleEngine", "prepare splash config directly, success");
            }
        } catch (Throwable throwable) {
            RunLog.e("Noah-RuleEngine", "prepare splash config directly, error", throwable);
            NHLogger.sendException(throwable);
        }
    }
}
