// Stand-in for Oppo (HeyTap) IInitListener.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();
    void onFailed(String reason);
}
