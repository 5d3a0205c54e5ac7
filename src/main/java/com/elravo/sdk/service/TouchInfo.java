package com.elravo.sdk.service;

import android.content.Context;
import android.view.View;

import com.elravo.sdk.business.ad.AdnProductImpl;

/** A view laid over an ad (product key 1089). */
public abstract class TouchInfo {
    public abstract View createTouchView(Context context, AdnProductImpl product);

    public View createOverlayView(Context context, AdnProductImpl product) {
        return createTouchView(context, product);
    }
}
