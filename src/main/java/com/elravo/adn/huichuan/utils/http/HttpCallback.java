/*
 * Result sink for a request: a received body, or an error.
 */
package com.elravo.adn.huichuan.utils.http;

public interface HttpCallback {

  void onBodyReceived(int responseCode, byte[] body, int contentLength, boolean isGzip);

  void onError(Throwable throwable, String msg);
}
