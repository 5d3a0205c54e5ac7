package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

public class RecycleAdHelper {
    public static List<AdAdapter> collectRecyclableAds(AdRequestTask task, List<AdAdapter> fill, List<AdAdapter> origin, boolean isMergeSlot) {
        return RerankRecycler.collectRecyclableAds(task, fill, origin, isMergeSlot);
    }
}
