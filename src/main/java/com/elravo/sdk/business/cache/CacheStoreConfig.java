package com.elravo.sdk.business.cache;

/** Whether rerank/exload results are stored to the shelf after bidding. */
public class CacheStoreConfig {
    public static boolean isEnabled(String slotKey) {
        return CacheConfigUtil.isRerankAfterBidEnabled(slotKey);
    }
}
