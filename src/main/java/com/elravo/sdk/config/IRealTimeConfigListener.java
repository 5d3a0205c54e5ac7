package com.elravo.sdk.config;

import org.json.JSONObject;

public interface IRealTimeConfigListener {
    void onSuccess(String key, JSONObject data, long startTime, long endTime);

    void onFail(String key, int code, String message, long startTime, long endTime);
}
