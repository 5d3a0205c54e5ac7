package com.elravo.sdk.business.fetchad.comps;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

/** Entry of the named business steps; the steps live in BusinessCompManager. */
public final class BusinessComponents {
    private static final BusinessComponents INSTANCE = new BusinessComponents();

    public static BusinessComponents getInstance() {
        return INSTANCE;
    }

    public CompResult handleBusiness(String businessKey, AdRequestTask task, List<AdAdapter> adapters) {
        return BusinessCompManager.getInstance().handleBusiness(businessKey, task, adapters);
    }
}
