package com.elravo.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IDynamicRenderService {
    void init(Context context, ISdkBridge bridge);

    JSONObject findMatchTemplate(JSONArray templates, int createType);

    INativeAdImageLayout createAdImageLayout(SdkRenderRequestInfo info);
}
