/*
 * Receives the lifecycle of a splash ad: show, click, skip, timeout, and errors with a message.
 */
package com.meltezo.base.sdk.ad.callback;

public interface SplashAdListener {
    void onAdShow();

    void onAdClicked();

    void onAdSkip();

    void onAdTimeOver();

    void onError(String msg);
}
