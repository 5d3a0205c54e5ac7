// Stand-in for CSJ (Pangle) AdLoadDispatcher: hands a loaded ad (or an error) back to the requester.
package com.bytedance.sdk.openadsdk.core.load;

public class AdLoadDispatcher {
    public interface Callback {
        void onAdReady(Object ad);
        void onError(int code, String msg);
    }
}
