package com.elravo.sdk.business.tsl;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Orders a result by price, highest first. */
public final class TslRanker {
    private TslRanker() {
    }

    public static void rankAds(AdRequestTask task, List<AdAdapter> adapters) {
        Collections.sort(adapters, new Comparator<AdAdapter>() {
            @Override
            public int compare(AdAdapter a, AdAdapter b) {
                return Double.compare(b.getPrice(), a.getPrice());
            }
        });
    }
}
