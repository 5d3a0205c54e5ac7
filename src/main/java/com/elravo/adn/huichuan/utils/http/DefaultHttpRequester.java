/*
 * Runs GET and POST calls asynchronously through NetClient and turns each outcome into an
 * HttpCallback call. Each method fills a RequestAdapter.RequestBuilder, builds the IRequest
 * adapter and enqueues it. Failures go to notifyError. Responses go to notifyResponse, which reads
 * the whole body and reports it with its status code and a gzip flag. RequestAdapter reads its
 * values from the builder it was built from, so the two share one state.
 */
package com.elravo.adn.huichuan.utils.http;

import com.elravo.api.delegate.IRequest;
import com.elravo.sdk.common.net.request.NetClient;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestCallback;
import com.elravo.sdk.common.net.request.NetResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DefaultHttpRequester extends HttpRequester {

  /**
   * A connectTimeout of zero or below falls back to 25000, so 0 gives 25000 and 5000 stays 5000.
   * The read timeout is always 25000, and redirects are followed.
   */
  @Override
  public void post(String url, int connectTimeout, Map<String, String> headers, byte[] body, final HttpCallback callback) {
    new NetClient().newCall(new RequestAdapter.RequestBuilder()
            .setMethod("POST")
            .setUrl(url)
            .addHeaders((HashMap<String, String>) headers)
            .setBody(body)
            .setConnectTimeout(connectTimeout > 0 ? connectTimeout : 25000)
            .setReadTimeout(25000)
            .setFollowRedirects(true)
            .build()
    ).enqueue(new NetRequestCallback() {

      @Override
      public void onFailure(NetRequest netRequest, NetError netError) {
        notifyError(callback, netError);
      }

      @Override
      public void onResponse(NetResponse netResponse) {
        notifyResponse(callback, netResponse);
      }
    });
  }

  @Override
  public void get(String url, Map<String, String> headers, Map<String, Object> requestData, final HttpCallback callback) {
    boolean followRedirect = true;
    // A URL ending in the exact suffix &__should_not_follow_redirect__=1 turns off redirect
    // following and is sent with that suffix cut off, so a?b=1&__should_not_follow_redirect__=1
    // goes out as a?b=1.
    if (url != null && url.endsWith("&__should_not_follow_redirect__=1")) {
      followRedirect = false;
      url = url.substring(0, url.length() - "&__should_not_follow_redirect__=1".length());
    }
    new NetClient().newCall(new RequestAdapter.RequestBuilder()
            .setMethod("GET")
            .setUrl(url)
            .addHeaders((HashMap<String, String>) headers)
            .setConnectTimeout(25000)
            .setReadTimeout(25000)
            .setRequestData(requestData)
            .setFollowRedirects(followRedirect)
            .build()
    ).enqueue(new NetRequestCallback() {

      @Override
      public void onFailure(NetRequest netRequest, NetError netError) {
        // Failures with error code 3009 return without touching the callback, so for them the
        // caller gets neither onError nor onBodyReceived.
        if (netError.getErrorCode() == 3009) {
          return;
        }
        notifyError(callback, netError);
      }

      @Override
      public void onResponse(NetResponse netResponse) {
        notifyResponse(callback, netResponse);
      }
    });
  }

  /**
   * Every transport failure reaches the callback with the same fixed message, and a null callback
   * drops the result.
   */
  private void notifyError(HttpCallback callback, Exception e) {
    if (callback == null) {
      return;
    }
    callback.onError(e, "CONNECTION_ERROR_RESPONSE_CODE_IO_EXCEPTION");
  }

  /**
   * Reads the entire body into memory before reporting. A null body is reported through onError
   * with a null throwable, and an IOException while reading is reported through onError with that
   * exception.
   */
  private void notifyResponse(HttpCallback callback, NetResponse netResponse) {
    if (callback == null) {
      return;
    }
    try {
      byte[] body = netResponse.body().bytes();
      if (body != null) {
        // The gzip flag comes from a case-sensitive equals on the Content-Encoding value, so a
        // missing header or any other value gives false.
        callback.onBodyReceived(netResponse.getResponseCode(), body, body.length, "gzip".equals(netResponse.header("Content-Encoding")));
      } else {
        callback.onError(null, "CONNECTION_ERROR_RESPONSE_CODE_IO_EXCEPTION");
      }

    } catch (IOException e) {
      callback.onError(e, "CONNECTION_ERROR_RESPONSE_CODE_IO_EXCEPTION");
    }
  }

  /**
   * Serves the builder's fields through IRequest by reading them on each call instead of copying
   * them. As a result, setHeader and setUseCaches write back into the builder, and later builder
   * changes show up here.
   */
  public static class RequestAdapter implements IRequest {

    private final RequestBuilder builder;

    private RequestAdapter(RequestBuilder builder) {
      this.builder = builder;
    }

    @Override
    public String getMethod() {
      return builder.method;
    }

    @Override
    public String getUrl() {
      return builder.url;
    }

    @Override
    public boolean getFollowRedirects() {
      return builder.followRedirects;
    }

    @Override
    public long getConnectTimeout() {
      return builder.connectTimeout;
    }

    @Override
    public long getReadTimeout() {
      return builder.readTimeout;
    }

    @Override
    public Map<String, String> getHeaders() {
      // Returns the builder's own header map, so changing it changes the request.
      return builder.headers;
    }

    @Override
    public String getHeader(String name) {
      if (builder.headers == null) {
        return null;
      }
      return builder.headers.get(name);
    }

    @Override
    public void setHeader(String name, String value) {
      builder.addHeader(name, value);
    }

    @Override
    public byte[] getBody() {
      return builder.body;
    }

    @Override
    public Map<String, Object> getRequestData() {
      return builder.requestData;
    }

    @Override
    public void setUseCaches(boolean useCaches) {
      builder.setUseCaches2(useCaches);
    }

    @Override
    public boolean isUseCaches() {
      return builder.useCaches;
    }

    /**
     * Unset fields keep Java defaults: method, url, body and request data are null, both timeouts
     * are zero, and redirects and caching are off. The headers map starts empty and is never
     * replaced.
     */
    public static class RequestBuilder {

      private String method;
      private String url;
      private final HashMap<String, String> headers = new HashMap<>();
      private byte[] body;
      private long connectTimeout;
      private long readTimeout;
      private Map<String, Object> requestData;
      private boolean followRedirects;
      private boolean useCaches;

      public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
      }

      public RequestBuilder setMethod(String method) {
        this.method = method;
        return this;
      }

      public RequestBuilder setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
      }

      public RequestBuilder setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
      }

      /**
       * Merges into the existing headers, so a later value replaces an earlier one under the same
       * key; null is ignored.
       */
      public RequestBuilder addHeaders(HashMap<String, String> headers) {
        if (headers != null) {
          this.headers.putAll(headers);
        }
        return this;
      }

      public RequestBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
      }

      public RequestBuilder setBody(byte[] body) {
        this.body = body;
        return this;
      }

      public RequestBuilder setRequestData(Map<String, Object> requestData) {
        this.requestData = requestData;
        return this;
      }

      public RequestBuilder setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
      }

      public RequestBuilder setUseCaches2(boolean useCaches) {
        this.useCaches = useCaches;
        return this;
      }

      /**
       * The adapter keeps a reference to this builder, not a snapshot of it.
       */
      public RequestAdapter build() {
        return new RequestAdapter(this);
      }
    }
  }
}
