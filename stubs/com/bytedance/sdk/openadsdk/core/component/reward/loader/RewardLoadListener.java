// Stand-in for CSJ (Pangle) RewardLoadListener: told on the main thread when a reward ad loads or fails.
package com.bytedance.sdk.openadsdk.core.component.reward.loader;

import com.bytedance.sdk.openadsdk.core.component.reward.RewardAdModel;

public interface RewardLoadListener {
    void onLoaded(RewardAdModel ad);
    void onError(int code, String msg);
}
