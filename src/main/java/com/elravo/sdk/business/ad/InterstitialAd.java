/*
 * Interstitial wrapper whose show() delegates to the adapter, which must be a ContainerAdapter or
 * the cast throws.
 */
package com.elravo.sdk.business.ad;

import com.elravo.api.BaseAd;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.ContainerAdapter;

public class InterstitialAd extends com.elravo.api.BaseAd {

    public InterstitialAd(AdAdapter adAdapter) {
        super(adAdapter);
    }

    public void show() {
        ((ContainerAdapter) mAdapter).show();
    }
}
