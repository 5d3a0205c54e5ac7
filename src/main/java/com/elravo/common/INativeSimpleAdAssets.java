package com.elravo.common;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Content and actions of a simple (image / gif) native ad.
 * To add once com.elravo.api has the types: boolean showAd(ViewGroup, boolean, int, IAdInteractionListener, IGlideLoader). */
public interface INativeSimpleAdAssets {
    void notifyNativeAd(JSONObject jsonObject);
    String getImageUrl();
    boolean isGifAd();
    String getImagePath(Context context);
    Map<String, String> getOpenWxMiniProgramParams();
    String getSearchId();
    String getOtherSourceAdId();
    String getAccountId();
    String getClickUrl();
    String getSubBnText();
    String getLandingPageUrl();
    String getSchema();
    String getDeeplinkBackupUrl();
    String getMarketDirectUrl();
    String getSchemeAdUrl();
    INativeSimpleAdSchemaCallback getSchemaCallback();
    void statsAdClick(Runnable callback);
    void statsAdShow();
}
