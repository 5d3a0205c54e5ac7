package com.elravo.sdk.config;

import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.modelconfig.ModelConfigListener;
import com.elravo.sdk.service.SdkConfigContext;

/** Hands each registered client model its sub-config (key = getConfigJson()) from the server config, now and on each slot update. */
public final class ModelConfigManager {
    private static final ModelConfigManager INSTANCE = new ModelConfigManager();

    public static ModelConfigManager getInstance() {
        return INSTANCE;
    }

    public void register(final ModelConfigListener listener) {
        final ServerConfigStore store = SdkConfigContext.getAdContext().getServerConfig();
        if (store == null || listener == null) return;
        final String key = listener.getConfigJson();
        String slot = store.getDefaultSlotKey();
        listener.onConfigChanged(slot, store.getStringWithDefault(slot, key, ""), 1);
        store.addUpdateListener(new ServerConfigStore.SlotListener() {
            @Override
            public void onSlotChanged(String slotKey) {
                listener.onConfigChanged(slotKey, store.getStringWithDefault(slotKey, key, ""), 2);
            }
        });
    }
}
