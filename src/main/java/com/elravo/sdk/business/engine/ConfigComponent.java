package com.elravo.sdk.business.engine;

import com.elravo.sdk.business.config.server.MediationConfigRequest;
import com.elravo.sdk.business.config.server.ServerConfigStore;

/** Gets the mediation config of a task's slot: from the store while valid, else from the server. */
public class ConfigComponent {
    public interface ConfigCallback {
        void onSuccess(AdRequestTask task, String fetchId, String adContent);

        void onFailure(AdRequestTask task, String errMsg);
    }

    private final ConfigCallback callback;

    public ConfigComponent(ConfigCallback callback) {
        this.callback = callback;
    }

    public void requestConfig(AdRequestTask task) {
        ServerConfigStore config = task.getAdContext().getServerConfig();
        String slotKey = task.getSlotKey();
        if (config != null && config.hasSlotConfig(slotKey) && !config.isSlotExpired(slotKey)) {
            callback.onSuccess(task, task.getFetchId(), config.getSlotConfigString(slotKey));
            return;
        }
        new MediationConfigRequest(task, callback).fetchConfigBySlot(task, false);
    }

    public void requestConfigSilently(AdRequestTask task) {
        new MediationConfigRequest(task, null).fetchConfigBySlot(task, true);
    }
}
