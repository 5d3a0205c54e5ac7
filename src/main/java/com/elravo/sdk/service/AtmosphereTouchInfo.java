package com.elravo.sdk.service;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elravo.sdk.business.ad.AdnProductImpl;

/** The "atmosphere" overlay: a transparent web page (config noah_atmosphere_url) told which ad it decorates. */
public class AtmosphereTouchInfo extends TouchInfo {
    private final String url;
    private int requestCode;
    private int adnId;
    private String appKey;
    private String slotKey;
    private String extraX;
    private String placementId;
    private String sessionId;
    private String extraE;

    public AtmosphereTouchInfo(String url) {
        this.url = url;
    }

    public void setRequestCode(int requestCode) { this.requestCode = requestCode; }

    public void setAdnId(int adnId) { this.adnId = adnId; }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public void setSlotKey(String slotKey) { this.slotKey = slotKey; }

    public void setExtraX(String extraX) { this.extraX = extraX; }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public void setExtraE(String extraE) { this.extraE = extraE; }

    String buildUrl() {
        Uri.Builder b = Uri.parse(url).buildUpon()
                .appendQueryParameter("req_code", String.valueOf(requestCode))
                .appendQueryParameter("adn_id", String.valueOf(adnId));
        append(b, "app_key", appKey);
        append(b, "slot_key", slotKey);
        append(b, "extra_x", extraX);
        append(b, "placement_id", placementId);
        append(b, "session_id", sessionId);
        append(b, "extra_e", extraE);
        return b.build().toString();
    }

    private static void append(Uri.Builder b, String k, String v) {
        if (v != null) b.appendQueryParameter(k, v);
    }

    @Override
    public View createTouchView(Context context, AdnProductImpl product) {
        if (context == null) return null;
        WebView web = new WebView(context);
        web.setBackgroundColor(Color.TRANSPARENT);
        web.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        web.loadUrl(buildUrl());
        return web;
    }
}
