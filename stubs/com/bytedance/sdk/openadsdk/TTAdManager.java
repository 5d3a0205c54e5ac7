// Stand-in for CSJ TTAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {
    final List<TTAdInteractionListener> listeners = new ArrayList<>();
    public String getSDKVersion() { return standin.Ads.VERSION; }
    public TTAdNative createAdNative(Context context) { return new TTAdNative(context); }

    /** Hands a request (e.g. install a downloaded app) to the SDK; the stand-in downloads nothing, so it has nothing to give back. */
    public <T> T getExtra(Class<T> clazz, Bundle bundle) { return null; }

    public void register(TTAdInteractionListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }
}
