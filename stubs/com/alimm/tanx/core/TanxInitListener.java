// Stand-in for the Tanx SDK's init callback.
package com.alimm.tanx.core;

public interface TanxInitListener {
    void succ();
    void error(int code, String msg);
}
