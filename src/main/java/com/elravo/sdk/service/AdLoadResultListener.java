package com.elravo.sdk.service;

import com.elravo.sdk.business.engine.AdRequestTask;

public interface AdLoadResultListener {
    void onAdLoadResult(AdRequestTask task, boolean success);
}
