/*
 * Abstract transport contract: post sends a byte body with a connect timeout, get sends optional
 * request data, and both report through HttpCallback.
 */
package com.elravo.adn.huichuan.utils.http;

import java.util.Map;

public abstract class HttpRequester {

  public abstract void post(String url, int connectTimeout, Map<String, String> headers, byte[] body, HttpCallback callback);

  public abstract void get(String url, Map<String, String> headers, Map<String, Object> requestData, HttpCallback callback);
}
