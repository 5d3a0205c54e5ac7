package com.elravo.api;

import android.util.Pair;

import org.json.JSONObject;

/** Extended click area around an ad view. */
public interface ISdkExTouchAreaService {
    boolean isExaClick();

    double getExtendHeight();

    Pair<Double, Integer> getExtendHeightInfo();

    JSONObject getRemoteConfig();

    void updateService();

    void updateService(Object config);

    void unbindExtendArea();
}
