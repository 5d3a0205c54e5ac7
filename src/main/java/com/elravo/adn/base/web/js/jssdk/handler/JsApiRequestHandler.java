/*
 * Contract that handles a named JS API request from string arguments and returns a string.
 */
package com.elravo.adn.base.web.js.jssdk.handler;

public interface JsApiRequestHandler {
    String handleRequest(String js_api_name, String jsapi_name_src, String sdkId, String sessionId, String[] args, String src, int src_scheme);
}
