/*
 * Singleton on/off state of the rule engine, read from the server config key common_rule_enable,
 * where only the value 1 means on and a missing key means off. The flag is read at construction
 * and read again whenever the server config store reports that key, and registered listeners are
 * called only when the value actually changes.
 */
package com.elravo.sdk.ruleengine.config;

import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 规则引擎开关。所有Manager可以通过 {@link #isEnable()}
 * 动态获知开关状态，各组件如需监听开关及时作出调整，则注册监听 {@link #addListener(EnableListener)}
 */
public class RuleEngineSwitch {

    private static final class InstanceHolder {

        private static final RuleEngineSwitch instance = new RuleEngineSwitch();
    }

    public interface EnableListener {

        /**
         * 开关状态变化时，回调
         */
        void onEnableChanged(boolean oldValue, boolean newValue);
    }

    public static RuleEngineSwitch getInstance() {
        return InstanceHolder.instance;
    }

    private boolean isEnable;
    private List<EnableListener> listeners;

    public RuleEngineSwitch() {
        this.listeners = new CopyOnWriteArrayList<>();
        this.isEnable = readEnableFlag();

        SdkConfigContext.getAdContext().getServerConfig().addSimpleCallback(new ServerConfigStore.KeyedCallback("common_rule_enable") {
            @Override
            public void onEntry(String slotKey, Object config) {
                if ("common_rule_enable".equals(slotKey)) {
                    boolean lastEnable = isEnable;
                    boolean currentEnable = readEnableFlag();

                    // Listeners run before isEnable is updated, so isEnable() called inside
                    // onEnableChanged still returns the old value; listeners should use the
                    // newValue argument.
                    if (lastEnable != currentEnable) {
                        notifyEnableChanged(lastEnable, currentEnable);
                        isEnable = currentEnable;
                    }
                }
            }
        });
    }

    public boolean isEnable() {
        return isEnable;
    }

    private boolean readEnableFlag() {
        int enableFlag = SdkConfigContext.getAdContext().getServerConfig().getIntWithDefault("common_rule_enable", 0);

        return enableFlag == 1;
    }

    /**
     * Duplicates are detected by equals; the copy-on-write list lets listeners be added while a
     * notification is iterating.
     */
    public void addListener(EnableListener enableListener) {
        if (!listeners.contains(enableListener)) {
            listeners.add(enableListener);
        }
    }

    private void notifyEnableChanged(boolean lastEnable, boolean newEnable) {
        for (EnableListener listener : listeners) {
            listener.onEnableChanged(lastEnable, newEnable);
        }
    }
}
