package com.elravo.sdk.service;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

/** Same as AdPriceRanker. */
public final class PriceRankService {
    private PriceRankService() {}

    public static void assignPriceRanks(AdRequestTask task, List<AdAdapter> filtered, List<AdAdapter> all) {
        AdPriceRanker.assignPriceRanks(task, filtered, all);
    }
}
