package com.elravo.sdk.business.cache;

/** Whether the slot shares the merged (union) cache shelf. */
public class CacheReuseConfig {
    public static boolean isEnabled(String slotKey) {
        return AdCacheRegistry.isMergeCacheEnabled(slotKey);
    }
}
