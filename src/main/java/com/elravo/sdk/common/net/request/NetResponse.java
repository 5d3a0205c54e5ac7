package com.elravo.sdk.common.net.request;

import java.util.Map;

/** An HTTP response: status, headers and body, with the request it answers. */
public class NetResponse {
    private final NetRequest request;
    private final int code;
    private final Map<String, String> headers;
    private final NetResponseBody body;

    NetResponse(NetRequest request, int code, Map<String, String> headers, byte[] body) {
        this.request = request;
        this.code = code;
        this.headers = headers;
        this.body = new NetResponseBody(body);
    }

    public NetRequest getRequest() {
        return request;
    }

    public int code() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public int getResponseCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public String header(String name) {
        return headers.get(name == null ? null : name.toLowerCase());
    }

    public NetResponseBody body() {
        return body;
    }

    public NetResponseBody getBody() {
        return body;
    }

    public NetResponseBody getResponseBody() {
        return body;
    }
}
