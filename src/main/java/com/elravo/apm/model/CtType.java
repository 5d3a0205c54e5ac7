package com.elravo.apm.model;

/** A timed stage of SDK init or of an ad request. */
public final class CtType {

    public static final CtType initConfigModel = new CtType("init_config_model");
    public static final CtType initCommonParamsModel = new CtType("init_common_params_model");
    public static final CtType ssp = new CtType("ssp");
    public static final CtType fetchHttpSsp = new CtType("fetch_http_ssp");
    public static final CtType fetchHttpSspRespParse = new CtType("fetch_http_ssp_resp_parse");
    public static final CtType saveHttpSspResp = new CtType("save_http_ssp_resp");
    public static final CtType fetchAd = new CtType("fetch_ad");
    public static final CtType areaBid = new CtType("area_bid");
    public static final CtType levelBid = new CtType("level_bid");
    public static final CtType adRequest = new CtType("ad_request");
    public static final CtType loadToLoaded = new CtType("load_to_loaded");

    public final String type;

    private CtType(String type) {
        this.type = type;
    }
}
