// Stand-in for the Tanx SDK's splash tracking (ut) events, logged.
package com.alimm.tanx.core.ut.impl;

import com.alimm.tanx.core.ad.ITanxAd;

public class TanxSplashUt extends TanxBaseUt {
    private static void splash(String event, ITanxAd ad, int fromType, boolean success, int code) {
        ut(event, ad == null ? null : ad.getRequestId(), fromType, success, code);
    }

    public static void utSplashJsonCheck(ITanxAd ad, int fromType, boolean success, int code) { splash("splash_json_check", ad, fromType, success, code); }
    public static void utSplashTimer(ITanxAd ad, int fromType, boolean success, int code) { splash("splash_timer", ad, fromType, success, code); }
    public static void utSplashCacheExist(ITanxAd ad, int fromType, boolean success, int code) { splash("splash_cache_exist", ad, fromType, success, code); }
}
