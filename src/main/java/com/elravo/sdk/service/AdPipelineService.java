/*
 * Declares the steps a request pipeline exposes: preparing a request task, filtering adapters
 * against a JSON config, checking a named feature flag, and sorting adapters for a request.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

import org.json.JSONObject;

public interface AdPipelineService {

    void prepareRequest(AdRequestTask request);

    List<AdAdapter> filterAdaptersByConfig(AdRequestTask request, List<AdAdapter> adapters, JSONObject config);

    boolean isFeatureEnabled(String feature);

    List<AdAdapter> sortAdapters(AdRequestTask request, List<AdAdapter> adapters);
}
