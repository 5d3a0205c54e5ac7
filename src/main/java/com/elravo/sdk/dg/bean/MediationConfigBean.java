package com.elravo.sdk.dg.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON config shown and edited in the debug panel. */
public class MediationConfigBean {
    private JSONObject jsonObject = new JSONObject();

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonString(String json) {
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException ignored) {
        }
    }
}
