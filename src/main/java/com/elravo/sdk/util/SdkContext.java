package com.elravo.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkContext {
    private SdkContext() {}

    /** The JSON object in the text, null for empty or invalid text. */
    public static JSONObject parseJsonObject(String json) {
        if (json == null || json.isEmpty()) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
