package com.elravo.common;

import java.util.List;

/** A loaded simple native ad: its assets and the image loader (a com.elravo.api.IGlideLoader) to show it with. */
public class NativeSimpleAd {

    private final INativeSimpleAdAssets adAssets;
    private final Object glideLoader;

    public NativeSimpleAd(INativeSimpleAdAssets adAssets, Object glideLoader) {
        this.adAssets = adAssets;
        this.glideLoader = glideLoader;
    }

    public INativeSimpleAdAssets getAdAssets() {
        return adAssets;
    }

    public interface AdListener {
        void onAdLoaded(List<NativeSimpleAd> ads);

        void onAdError(int code, String message);
    }
}
