// Stand-in for CSJ (Pangle) core SplashAdListener: told when a splash ad loads or fails.
package com.bytedance.sdk.openadsdk.core.component.splash.callback;

public interface SplashAdListener {
    void onSplashLoaded();
    void onSplashError(int code, String msg);
}
