package com.elravo.sdk.ui.splash;

import com.elravo.sdk.business.config.server.AdnInfo;

import java.util.Map;

/** What a splash interaction view reports to its ADN. */
public interface SplashInteractCallback {
    void onShow();

    AdnInfo getAdnInfo();

    Map<String, String> getTrackInfo();

    void onContainerAct();

    void onTouchUp();
}
