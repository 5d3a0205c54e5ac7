/*
 * Single-method contract that hands out a JsApiHandler, the string-returning handler.
 */
package com.elravo.adn.base.web.js.jssdk.handler;

public interface StringHandlerProvider {
    public JsApiHandler getStringHandler();
}
