package com.elravo.sdk.common.net.request;

public interface NetRequestCallback {
    void onFailure(NetRequest request, NetError error);

    void onResponse(NetResponse response);
}
