package com.elravo.sdk.business.ad;

import android.view.ViewGroup;

import com.elravo.api.IAdInteractionListener;
import com.elravo.api.IGlideLoader;

/** A simple (image / gif) native ad built on an ADN product; shows itself into a container. */
public abstract class BaseNativeSimpleAd {
    protected final AdnProductImpl product;

    protected BaseNativeSimpleAd(AdnProductImpl product) {
        this.product = product;
    }

    public abstract boolean showAd(ViewGroup container, boolean masked, int gifLoopCount,
                                   IAdInteractionListener listener, IGlideLoader glideLoader);
}
