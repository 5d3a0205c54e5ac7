package com.elravo.sdk.business.adn.load;

import com.elravo.sdk.business.adn.AdnFetch;
import com.elravo.sdk.business.engine.AdRequestTask;

/** Result of a demand load of an ADN. */
public abstract class AdnLoadCallback implements AdnFetch.DemandCallback {
    public abstract void onLoadResult(AdRequestTask engine, boolean success);

    /**
     * Final, so subclasses handle only onLoadResult.
     */
    @Override
    public final void onResult(AdRequestTask engine, boolean success) {
        onLoadResult(engine, success);
    }
}
