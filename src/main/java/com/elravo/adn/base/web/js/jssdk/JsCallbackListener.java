package com.elravo.adn.base.web.js.jssdk;

/** Receives the (possibly asynchronous) result of a js api call. */
public interface JsCallbackListener {
    void onResult(JsApiResult result);
}
