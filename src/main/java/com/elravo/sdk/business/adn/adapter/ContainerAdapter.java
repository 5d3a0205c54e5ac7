/*
 * Adapts an AdnDisplay-backed ad as ad type 3, forwarding show and destroy to the display object.
 */
package com.elravo.sdk.business.adn.adapter;

import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.AdnDisplay;
import com.elravo.sdk.business.engine.AdRequestTask;

public class ContainerAdapter extends AdAdapter {
    protected AdnDisplay adnAd;


    public ContainerAdapter(AdnProductImpl data, AdnDisplay ad, AdRequestTask engine) {
        super(data, engine);
        this.adnAd = ad;
    }

    @Override
    public void destroy() {
        // The display object is destroyed first; base cleanup then clears the listeners and marks
        // the adapter destroyed.
        adnAd.destroy();
        super.destroy();
    }

    public void show() {
        adnAd.show();
    }

    @Override
    public final int getAdType() {
        return 3;
    }
}
