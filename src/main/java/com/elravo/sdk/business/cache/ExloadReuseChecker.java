package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

/** Ads that can't be put back on the exload shelf: gone, shown or destroyed. */
public class ExloadReuseChecker {
    public static boolean isReuseUnsupported(AdAdapter ad) {
        return ad == null || ad.isShown() || ad.isDestroyed();
    }
}
