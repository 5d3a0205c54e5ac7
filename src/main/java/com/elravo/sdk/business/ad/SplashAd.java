/*
 * Splash ad wrapper that shows the ad in the given container when the adapter is a
 * SplashAdAdapter, and otherwise does nothing.
 */
package com.elravo.sdk.business.ad;

import android.view.ViewGroup;

import com.elravo.api.BaseAd;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.SplashAdAdapter;

public class SplashAd extends com.elravo.api.BaseAd {

    public SplashAd(AdAdapter adAdapter) {
        super(adAdapter);
    }

    public void showSplashAd(ViewGroup container) {
        if (mAdapter instanceof SplashAdAdapter)
            ((SplashAdAdapter) mAdapter).show(container);
    }
}
