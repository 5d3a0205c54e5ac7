/*
 * Single-method contract that hands out a JsApiBooleanHandler instance.
 */
package com.elravo.adn.base.web.js.jssdk.handler;

public interface BooleanHandlerProvider {
    JsApiBooleanHandler getBooleanHandler();
}
