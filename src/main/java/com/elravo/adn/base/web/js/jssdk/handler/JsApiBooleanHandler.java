/*
 * Contract for handling one named JS API call with JSON arguments, callback id and listener; the
 * Boolean result reports whether it was handled.
 */
package com.elravo.adn.base.web.js.jssdk.handler;

import com.elravo.adn.base.web.js.jssdk.JsCallbackListener;

import org.json.JSONObject;

public interface JsApiBooleanHandler {
    /**
     * @return true if handled
     */
    Boolean handle(String apiName, JSONObject args, String cbId, String sdkId, int windowId, String src, JsCallbackListener listener);
}
