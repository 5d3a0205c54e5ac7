package com.elravo.adn.base.web.js.jssdk;

import org.json.JSONObject;

/** The web view side of the js bridge: runs scripts and delivers results and events to the page. */
public interface IJsApiInterface {
    void injectJsSdkBridge(String jsSdkCode);

    String getCallerUrl();

    void sendEvent(String eventName, JSONObject data);

    void sendCallback(String callbackId, int status, String result, int windowId);

    void sendCallback(String data);
}
