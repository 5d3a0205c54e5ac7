package com.elravo.sdk.business.ad;

/** Wraps a native ad's product for the click service. */
public class NativeAssetsWrapper {
    private final AdnProductImpl product;

    public NativeAssetsWrapper(AdnProductImpl product) {
        this.product = product;
    }

    public AdnProductImpl getProduct() {
        return product;
    }
}
