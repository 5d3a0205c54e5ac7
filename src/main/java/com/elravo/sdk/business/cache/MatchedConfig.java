package com.elravo.sdk.business.cache;

import org.json.JSONObject;

/**
 * The configuration hit by the mediation strategy.
 *
 */
public class MatchedConfig {

    /**
     * Configured values.
     */
    public String value;

    /**
     * Hit strategy configuration.
     */
    public JSONObject matchedItem;
}
