// Stand-in for the Tanx SDK's expose result callback.
package com.alimm.tanx.core.ad.event.track.expose;

public interface ExposeCallback {
    void onSucceed(int code, String url);
    void onFail(int code, String msg, String url);
}
