package com.elravo.sdk.business.adn.adapter;

import com.elravo.sdk.business.adn.AdnInterstitial;

/**
 * Adapter for interstitial ad.
 */
public class InterstitialAdapter extends AdAdapter {

    protected AdnInterstitial interstitial;

    /**
     * Show the referenced ad delegate
     */
    public void show() {
        interstitial.show();
    }

    /**
     * Destroy the referenced ad delegate
     */
    @Override
    public void destroy() {
        // The delegate is released before the base clears listeners and sets destroyed.
        interstitial.destroy();
        super.destroy();
    }

    @Override
    public final int getAdType() {
        return 6;
    }

    /**
     * Check if the ad delegate is a video type ad or not
     *
     * @return always returns true
     */
    @Override
    public boolean isVideoAd() {
        // Always true, whatever the ad data reports, so interstitials follow video handling.
        return true;
    }

    protected InterstitialAdapter() {
        super(null, null);
    }
}
