/*
 * Callback for a whole ad fetch, carrying either the loaded adapters or a single AdError, each
 * with the request task it belongs to.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

public interface AdFetchCallback {

    void onSuccess(AdRequestTask requestEngine, List<AdAdapter> adAdapters);

    void onFailed(AdRequestTask requestEngine, AdError adError);
}
