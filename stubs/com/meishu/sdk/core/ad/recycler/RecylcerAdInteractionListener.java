// Stand-in for Meishu RecylcerAdInteractionListener (the vendor's spelling).
package com.meishu.sdk.core.ad.recycler;

public interface RecylcerAdInteractionListener {
    void onAdRenderFailed();
    void onAdExposure();
    void onAdClicked();
    void onAdClosed();
}
