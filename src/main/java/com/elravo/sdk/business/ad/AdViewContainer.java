/*
 * Puts an icon view supplied by the adapter into a host ViewGroup and later tears it down.
 * attachAd replaces any view attached before. It adds the new one, filling the container unless
 * layout params are given, then hands it back to the adapter to bind. destroy asks the adapter to
 * release the view, then removes it from the container.
 */
package com.elravo.sdk.business.ad;

import android.view.View;
import android.view.ViewGroup;

import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;

public class AdViewContainer {

    private View adView;
    private ViewGroup container;
    private NativeAdAdapter adapter;

    public AdViewContainer(ViewGroup container) {
        this.container = container;
    }

    public AdViewContainer() {

    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * A null adapter, or an adapter with no icon view, is silently ignored and leaves the current
     * view in place. The container must be set, through the constructor or setContainer, before a
     * view is added.
     */
    public void attachAd(NativeAdAdapter adapter, ViewGroup.LayoutParams layoutParams) {
        if (adapter == null) {
            return;
        }

        View adView = adapter.getAdIconView();
        if (adView == null) {
            return;
        }

        if (this.adView != null) {
            destroy();
        }

        this.adView = adView;
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        this.adView.setLayoutParams(layoutParams);
        this.container.addView(this.adView);
        this.adapter = adapter;
        this.adapter.setNativeAdToAdIconView(adView);
    }

    public void destroy() {
        // Does nothing unless a previous attachAd succeeded, so calling it twice is harmless.
        if (adapter == null || adView == null) {
            return;
        }

        adapter.destroyAdIconView(adView);
        container.removeView(adView);
        adapter = null;
        adView = null;
    }

}
