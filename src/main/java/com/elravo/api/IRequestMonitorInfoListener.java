package com.elravo.api;

import org.json.JSONArray;

public interface IRequestMonitorInfoListener {
    void onSuccess(JSONArray data);

    void onError();
}
