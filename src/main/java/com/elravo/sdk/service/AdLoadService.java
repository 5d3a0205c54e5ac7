/*
 * Declares the ad loading contract. One call loads adapter configs, another loads ads for network
 * products, and a third builds a string parameter map from the adapters. The two nested callback
 * types declare no methods.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;
import java.util.Map;

public interface AdLoadService {

    void loadAdapterConfigs(AdRequestTask request, List<AdAdapter> adapters, AdapterLoadCallback callback);

    void loadAds(AdRequestTask request, List<AdnProductImpl> adapters, AdLoadCallback callback);

    /**
     * By default, extra info is loaded through the same path as loadAds, with the same products
     * and callback, so implementations override this only when the steps differ.
     */
    default void loadExtraInfo(AdRequestTask request, List<AdnProductImpl> products, AdLoadCallback callback) {
        loadAds(request, products, callback);
    }

    Map<String, String> buildAdapterParams(AdRequestTask request, List<AdAdapter> adapters);

    interface AdapterLoadCallback {
    }

    interface AdLoadCallback {
    }
}
