/*
 * Single-method contract that hands out a JsApiRequestHandler instance.
 */
package com.elravo.adn.base.web.js.jssdk.handler;

public interface RequestHandlerProvider {
    public JsApiRequestHandler getRequestHandler();
}
