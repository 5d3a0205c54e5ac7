package com.elravo.sdk.business.adn.load;

import com.elravo.sdk.business.adn.AdnFetch;

/** Demand load request (from: 1 demand, 2 rerank, ...). */
public class AdnLoadRequest extends AdnFetch.DemandRequest {
}
