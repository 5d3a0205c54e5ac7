/*
 * Native ad adapter whose only override gets its container view from the shared native-ad
 * interaction object, passing itself and false, so container lookup stays with that object.
 */
package com.elravo.adn.meishu;

import android.view.ViewGroup;

import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;
import com.elravo.sdk.business.adn.NativeAdnInterface;
import com.elravo.sdk.business.engine.AdRequestTask;

public class MeishuAdContainerAdn extends NativeAdAdapter {

    public MeishuAdContainerAdn(AdnProductImpl product, NativeAdnInterface adnInteraction, AdRequestTask requestInfo) {
        super(product, adnInteraction, requestInfo);
    }

    @Override
    public ViewGroup getAdContainer() {
        return adnInteraction.getAdContainer(this, false);
    }
}
