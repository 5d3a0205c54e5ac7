// Stand-in for Meishu RewardAdEventListener.
package com.meishu.sdk.core.ad.reward;

import com.meishu.sdk.core.utils.AdErrorInfo;

public interface RewardAdEventListener {
    void onAdReady(RewardVideoAd ad);
    void onAdError(AdErrorInfo error);
    void onVideoCached(RewardVideoAd ad);
}
