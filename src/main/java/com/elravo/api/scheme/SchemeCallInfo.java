package com.elravo.api.scheme;

/**
 * Pairs one of the CALL_TYPE_* codes with the URI for that kind of call. Both fields are public
 * and can be reassigned.
 */
public class SchemeCallInfo {
    /**
     * fixed urlType
     */
    public static final int CALL_TYPE_ECMALL_FIXED_URL = 10;
    /**
     * uri type.
     */
    public static final int CALL_TYPE_SCHEME_AD_URL = 20;
    /**
     * package name type.
     */
    public static final int CALL_TYPE_PACKAGE_NAME = 30;
    /**
     * market direct url
     */
    public static final int CALL_TYPE_MARKET_DIRECT_URL = 40;
    /**
     * WX landing page.
     */
    public static final int CALL_TYPE_WX_LANDING_PAGE = 50;

    public int type;
    public String uri;

    public SchemeCallInfo(int type, String uri) {
        this.type = type;
        this.uri = uri;
    }
}
