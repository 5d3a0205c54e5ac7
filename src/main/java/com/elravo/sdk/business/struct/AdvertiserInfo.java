package com.elravo.sdk.business.struct;

import org.json.JSONObject;

/** Structured advertiser data of an ad (from the ADN response). */
public class AdvertiserInfo {
    public String advertiser;
    public String advertiserName;
    public String industry;
    public String traceId;
    public JSONObject jsonContent;
}
