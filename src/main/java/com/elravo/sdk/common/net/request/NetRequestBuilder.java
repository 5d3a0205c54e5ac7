package com.elravo.sdk.common.net.request;

/** Runs one request: in the background with a callback, or synchronously. */
public class NetRequestBuilder {
    private NetRequest request;

    public NetRequestBuilder setRequest(NetRequest request) {
        this.request = request;
        return this;
    }

    public NetRequestBuilder request(NetRequest request) {
        return setRequest(request);
    }

    public void callback(NetRequestCallback callback) {
        execute(callback);
    }

    public void execute(NetRequestCallback callback) {
        new NetClient().newCall(request).enqueue(callback);
    }

    /** The response, or null when the request failed. */
    public NetResponse executeSync() {
        try {
            return new NetClient().newCall(request).execute();
        } catch (NetError e) {
            return null;
        }
    }
}
