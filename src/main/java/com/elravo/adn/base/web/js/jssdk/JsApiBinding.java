package com.elravo.adn.base.web.js.jssdk;

import android.webkit.JavascriptInterface;

/** A web view bound to the js api manager; the page calls invoke() through the javascript interface. */
public class JsApiBinding {
    private final IJsApiInterface mJsInterface;
    private final int mWindowId;

    JsApiBinding(IJsApiInterface jsInterface, int windowId) {
        mJsInterface = jsInterface;
        mWindowId = windowId;
    }

    /**
     * Page scripts reach this through the web view's JavaScript bridge thread, not the main
     * thread. The window id routes each call.
     */
    @JavascriptInterface
    public String invoke(String action, String args, String callbackId, String sdkVersion) {
        return JsApiManager.getInstance().invoke(mJsInterface, mWindowId, action, args, callbackId, sdkVersion);
    }
}
