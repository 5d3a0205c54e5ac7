package com.elravo.sdk.service;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

/** Same check as AdDetailTypeChecker. */
public final class AdnValidator {
    private AdnValidator() {}

    public static boolean isAdDetailTypeAllowed(AdnInfo adnInfo, AdRequestTask task) {
        return AdDetailTypeChecker.isAllowed(adnInfo, task);
    }
}
