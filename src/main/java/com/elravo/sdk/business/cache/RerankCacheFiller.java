/*
 * One abstract method plus a raw-typed default: dispatchRecycle passes its arguments unchanged to
 * fillRerankCache, so implementations write only fillRerankCache.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.Map;

/**
 * 将落底结果填充到预缓存货架
 */
public interface RerankCacheFiller {
    <T> void fillRerankCache(AdRequestTask task, AdnInfo info, Map<AdAdapter, CachedAd<T>> ads);

    default void dispatchRecycle(AdRequestTask task, AdnInfo info, Map ads) {
        fillRerankCache(task, info, ads);
    }
}
