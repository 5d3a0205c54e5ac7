package com.elravo.sdk.service;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

/** Same as HcBidReplaceService. */
public final class HcAdService {
    private HcAdService() {}

    public static List<AdAdapter> replaceWithHcAds(AdRequestTask task, List<AdAdapter> adapters) {
        return HcBidReplaceService.replaceWithHcAds(task, adapters);
    }
}
