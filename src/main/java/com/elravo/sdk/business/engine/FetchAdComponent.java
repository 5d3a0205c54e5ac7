package com.elravo.sdk.business.engine;

import com.elravo.sdk.business.fetchad.AdFetchCallback;
import com.elravo.sdk.business.fetchad.DemandFetchAdExecutor;
import com.elravo.sdk.business.fetchad.ssp.SspFetchAdExecutor;

/** Starts the fetch of a configured task: demand (preload) or the SSP level pipeline. */
public class FetchAdComponent {
    private final AdFetchCallback callback;

    public FetchAdComponent(AdFetchCallback callback) {
        this.callback = callback;
    }

    public void fetchAd(AdRequestTask task) {
        if (task.isDemandRequest()) {
            new DemandFetchAdExecutor(task, callback, task.getDemandFlag()).execute();
        } else {
            new SspFetchAdExecutor(task, callback).execute();
        }
    }
}
