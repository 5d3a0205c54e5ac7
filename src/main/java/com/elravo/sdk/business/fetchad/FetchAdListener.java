/*
 * Low-level result callback for an ad load; AbstractFetchNode implements it with final methods
 * that log and forward the outcome to its FetchNodeListener.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

public interface FetchAdListener {

    void onAdsLoaded(AdRequestTask requestEngine, List<AdAdapter> adAdapters);

    void onAdFailed(AdRequestTask requestEngine, AdnAdInfo adnAdInfo, AdError adError);
}
