package com.elravo.sdk.business.fetchad;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.Iterator;
import java.util.List;

/** Removes from a list the ads the request filters rules reject (task null: each ad's own task). */
public final class FetchAdFilter {
    private FetchAdFilter() {
    }

    public static void filter(AdRequestTask task, List<AdAdapter> adapters) {
        if (adapters == null) {
            return;
        }
        for (Iterator<AdAdapter> it = adapters.iterator(); it.hasNext(); ) {
            AdAdapter adapter = it.next();
            AdRequestTask t = task != null ? task : adapter.getEngine();
            if (adapter.isDestroyed() || (t != null && SdkAdFilterHelper.isAdnFiltered(t, adapter))) {
                it.remove();
            }
        }
    }
}
