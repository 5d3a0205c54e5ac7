package com.elravo.sdk.common.net.request;

import com.elravo.api.delegate.IRequest;

import java.util.HashMap;
import java.util.Map;

/** An HTTP request: method, url, headers, body, timeouts and caller data carried to the callback. */
public class NetRequest implements IRequest {
    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final byte[] body;
    private final long connectTimeout;
    private final long readTimeout;
    private final boolean followRedirects;
    private final Map<String, Object> requestData;
    private boolean useCaches;

    private NetRequest(Builder b) {
        method = b.method;
        url = b.url;
        headers = b.headers;
        body = b.body;
        connectTimeout = b.connectTimeout;
        readTimeout = b.readTimeout;
        followRedirects = b.followRedirects;
        requestData = b.requestData;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean getFollowRedirects() {
        return followRedirects;
    }

    @Override
    public long getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public long getReadTimeout() {
        return readTimeout;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getHeader(String name) {
        return headers.get(name);
    }

    @Override
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public Map<String, Object> getRequestData() {
        return requestData;
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    @Override
    public boolean isUseCaches() {
        return useCaches;
    }

    public static class Builder {
        private String method = "GET";
        private String url;
        private final Map<String, String> headers = new HashMap<>();
        private byte[] body;
        private long connectTimeout = 15000;
        private long readTimeout = 15000;
        private boolean followRedirects = true;
        private final Map<String, Object> requestData = new HashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder get() {
            method = "GET";
            body = null;
            return this;
        }

        public Builder post(RequestBody requestBody) {
            method = "POST";
            body = requestBody.content;
            if (requestBody.contentType != null) {
                headers.put("Content-Type", requestBody.contentType.toString());
            }
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder connectTimeout(long millis) {
            connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(long millis) {
            readTimeout = millis;
            return this;
        }

        public Builder requestData(Map<String, Object> data) {
            if (data != null) {
                requestData.putAll(data);
            }
            return this;
        }

        public NetRequest build() {
            return new NetRequest(this);
        }
    }
}
