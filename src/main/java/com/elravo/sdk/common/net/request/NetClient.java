package com.elravo.sdk.common.net.request;

import com.elravo.api.delegate.IRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The SDK's HTTP client, handing requests on to OkHttp. */
public class NetClient {
    private static final OkHttpClient BASE = new OkHttpClient();

    public Call newCall(IRequest request) {
        return new Call(request);
    }

    public Call createCall(IRequest request) {
        return new Call(request);
    }

    /** One request, run synchronously or in the background. */
    public static class Call {
        private final IRequest request;

        Call(IRequest request) {
            this.request = request;
        }

        public NetResponse execute() throws NetError {
            try (Response r = toOkCall().execute()) {
                return toResponse(r);
            } catch (IOException | RuntimeException e) {
                throw new NetError(-1, String.valueOf(e));
            }
        }

        public void enqueue(final NetRequestCallback callback) {
            final NetRequest netRequest = request instanceof NetRequest ? (NetRequest) request : null;
            okhttp3.Call call;
            try {
                call = toOkCall();
            } catch (RuntimeException e) {
                if (callback != null) callback.onFailure(netRequest, new NetError(-1, String.valueOf(e)));
                return;
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call c, IOException e) {
                    if (callback != null) callback.onFailure(netRequest, new NetError(-1, String.valueOf(e)));
                }

                @Override
                public void onResponse(okhttp3.Call c, Response r) {
                    NetResponse response;
                    try {
                        response = toResponse(r);
                    } catch (IOException e) {
                        onFailure(c, e);
                        return;
                    } finally {
                        r.close();
                    }
                    if (callback != null) callback.onResponse(response);
                }
            });
        }

        private okhttp3.Call toOkCall() {
            if (request == null || request.getUrl() == null) {
                throw new IllegalArgumentException("no url");
            }
            OkHttpClient.Builder cb = BASE.newBuilder().followRedirects(request.getFollowRedirects())
                    .followSslRedirects(request.getFollowRedirects());
            if (request.getConnectTimeout() > 0) cb.connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS);
            if (request.getReadTimeout() > 0) cb.readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS);
            Request.Builder rb = new Request.Builder().url(request.getUrl());
            String contentType = null;
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                    if (h.getKey() == null || h.getValue() == null) continue;
                    if ("Content-Type".equalsIgnoreCase(h.getKey())) contentType = h.getValue();
                    rb.header(h.getKey(), h.getValue());
                }
            }
            String method = request.getMethod() == null ? "GET" : request.getMethod().toUpperCase();
            byte[] body = request.getBody();
            if ("GET".equals(method) || "HEAD".equals(method)) {
                rb.method(method, null);
            } else {
                okhttp3.MediaType type = contentType == null ? null : okhttp3.MediaType.parse(contentType);
                rb.method(method, okhttp3.RequestBody.create(body == null ? new byte[0] : body, type));
            }
            return cb.build().newCall(rb.build());
        }

        private NetResponse toResponse(Response r) throws IOException {
            Map<String, String> headers = new HashMap<>();
            Headers hs = r.headers();
            for (String name : hs.names()) {
                List<String> values = hs.values(name);
                headers.put(name.toLowerCase(), values.isEmpty() ? null : values.get(0));
            }
            ResponseBody b = r.body();
            return new NetResponse(request instanceof NetRequest ? (NetRequest) request : null, r.code(), headers,
                    b == null ? new byte[0] : b.bytes());
        }
    }
}
