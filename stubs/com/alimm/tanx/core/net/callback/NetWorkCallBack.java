// Stand-in for the Tanx SDK's request callback.
package com.alimm.tanx.core.net.callback;

public interface NetWorkCallBack {
    void succ(Object t);
    void error(int code, String method, String msg);
}
