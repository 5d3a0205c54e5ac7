package com.elravo.sdk.business.adn;

/** An ADN interstitial ad. */
public interface AdnInterstitial {
    void show();

    void destroy();
}
