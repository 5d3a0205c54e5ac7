/*
 * Receives lifecycle events of a displayed ad: show, click, skip, close, render failure and
 * timeout.
 */
package com.meltezo.base.sdk.ad.callback;

import android.view.View;

public interface AdEventListener {
    void onAdClose();

    void onAdShow();

    void onRenderFail();

    void onAdClick(View view);

    void onAdSkip();

    void timeOver();
}
