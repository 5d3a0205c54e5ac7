package com.elravo.sdk.service;

import com.elravo.sdk.business.engine.AdRequestTask;

public interface ScoringService {
    void prepareRequest(AdRequestTask task);
}
