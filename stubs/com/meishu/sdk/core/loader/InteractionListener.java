// Stand-in for Meishu InteractionListener.
package com.meishu.sdk.core.loader;

public interface InteractionListener {
    void onAdClicked();
    void onAdExposure();
    void onAdClosed();
}
