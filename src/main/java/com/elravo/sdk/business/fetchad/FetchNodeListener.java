/*
 * Receives one node's outcome together with the node itself, so the caller can tell which fetch
 * step finished; AbstractFetchNode passes a null AdError on failure.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

public interface FetchNodeListener {

    void onNodeSuccess(AdRequestTask requestEngine, AbstractFetchNode node, List<AdAdapter> adAdapters);

    void onNodeFailed(AdRequestTask requestEngine, AbstractFetchNode node, AdError adError);
}
