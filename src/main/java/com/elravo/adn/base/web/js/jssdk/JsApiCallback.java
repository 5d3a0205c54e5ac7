package com.elravo.adn.base.web.js.jssdk;

public interface JsApiCallback extends JsCallbackListener {
}
