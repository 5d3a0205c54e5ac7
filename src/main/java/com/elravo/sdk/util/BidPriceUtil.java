package com.elravo.sdk.util;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

public final class BidPriceUtil {
    private BidPriceUtil() {}

    /** The second-highest bid recorded on the ad, 0 when none. */
    public static long getSecondHighestPrice(AdAdapter adapter) {
        if (adapter == null || adapter.getAdData() == null) return 0;
        double price = adapter.getAdData().getSecondPrice();
        return price > 0 ? (long) price : 0;
    }
}
