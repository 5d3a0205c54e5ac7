package com.elravo.sdk.business.engine;

import android.text.TextUtils;

import com.elravo.sdk.business.config.server.ServerConfigStore;

/** Resolves the slot key of a submitted task (the request's own, else the config's default slot). */
public class SlotKeyComponent {
    public interface SlotKeyCallback {
        void onSlotResolved(AdRequestTask task, String fetchId, String slotKey);

        void onFetchSlotKeyError(AdRequestTask task, String errorMsg);
    }

    private final SlotKeyCallback callback;

    public SlotKeyComponent(SlotKeyCallback callback) {
        this.callback = callback;
    }

    public void resolveSlotKey(AdRequestTask task) {
        String slotKey = task.getSlotKey();
        if (TextUtils.isEmpty(slotKey)) {
            ServerConfigStore config = task.getAdContext().getServerConfig();
            slotKey = config != null ? config.getDefaultSlotKey() : null;
            if (TextUtils.isEmpty(slotKey)) {
                callback.onFetchSlotKeyError(task, "slot key is empty");
                return;
            }
            task.forceUpdateSlotKey(slotKey);
        }
        callback.onSlotResolved(task, task.getFetchId(), slotKey);
    }
}
