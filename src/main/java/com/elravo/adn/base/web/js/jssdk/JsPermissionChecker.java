package com.elravo.adn.base.web.js.jssdk;

public interface JsPermissionChecker {
    boolean checkPermission(String jsApi, String jsApiSrc, String callingHost);
}
