/*
 * Static entry points that forward every call to one shared DefaultHttpRequester instance.
 */
package com.elravo.adn.huichuan.utils.http;

import java.util.Map;

public class HttpHelper {

  private static HttpRequester requester = new DefaultHttpRequester();

  public static void post(String url, int connectTimeout, Map<String, String> headers, byte[] body, HttpCallback callback) {
    requester.post(url, connectTimeout, headers, body, callback);
  }

  /**
   * Passes null headers and request data; the builder ignores the null headers and leaves the
   * request data unset.
   */
  public static void get(String url, HttpCallback callback) {
    get(url, null, null, callback);
  }

  public static void get(String url, Map<String, String> headers, Map<String, Object> requestData, HttpCallback callback) {
    requester.get(url, headers, requestData, callback);
  }
}
