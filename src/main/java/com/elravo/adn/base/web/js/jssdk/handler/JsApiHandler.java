/*
 * Contract for a string-returning JS API handler. isValid says whether an API name is supported,
 * checkPermission gates a call by its source and scheme, and process runs the call with JSON and
 * raw argument string.
 */
package com.elravo.adn.base.web.js.jssdk.handler;

import com.elravo.adn.base.web.js.jssdk.JsCallbackListener;

import org.json.JSONObject;

public interface JsApiHandler {

    public String process(String jsApi, JSONObject object, int windowId, String argString,
                          JsCallbackListener jsCallBackListener);

    public boolean isValid(String jsApi);

    /**
     * 权限检查（每个JSAPI是否可以调用）
     *
     * @return 是否允许调用
     */
    boolean checkPermission(String jsApi, String jsApiSrc, String jsApiSrcScheme);
}
