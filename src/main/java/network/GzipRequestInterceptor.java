/*
 * Rewrites outgoing requests that have a body and no Content-Encoding header so their body is sent
 * gzip-compressed through GzipRequestBody; all other requests pass through unchanged.
 */
package network;

import com.alimm.tanx.core.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//request gzip压缩Interceptor
public final class GzipRequestInterceptor implements Interceptor {
  @Override public final Response intercept(Chain chain) throws IOException {
    Request originalRequest = chain.request();
    // Requests that already declare an encoding are left alone so a body is never compressed
    // twice.
    if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
      return chain.proceed(originalRequest);
    }

    try {
      Request.Builder builder = originalRequest.newBuilder();
      String method = originalRequest.method();
      RequestBody body = originalRequest.body();
      Request compressedRequest = builder
              .method(method, new GzipRequestBody(body))
              .build();
      return chain.proceed(compressedRequest);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      LogUtils.d("GzipRequestInterceptor", "gzip error: " + e.getMessage());
      return chain.proceed(originalRequest);
    }
  }
}
