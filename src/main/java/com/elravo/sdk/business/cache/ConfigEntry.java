package com.elravo.sdk.business.cache;

import org.json.JSONObject;

/** A matched real-time config item and its value. */
public class ConfigEntry {
    public String value;
    public JSONObject matchedItem;
}
