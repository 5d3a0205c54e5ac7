/*
 * Holds one lazily created shared instance, built through the holder-class idiom, that exposes a
 * provider field and a listener field through getters.
 */
package com.elravo.sdk.business.dai;

/**
 * 持有 Dai 的 Provider 与 Listener
 */
public class DaiManager {

    public static DaiManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public DaiProvider getProvider() {
        return provider;
    }

    public DaiDataListener getListener() {
        return listener;
    }

    private static class InstanceHolder {
        private static final DaiManager INSTANCE = new DaiManager();
    }

    private DaiProvider provider;
    private DaiDataListener listener;

}
