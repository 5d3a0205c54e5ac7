/*
 * Receives the result of a reward video load: either the ready ad, or an error code and message.
 */
package com.meltezo.adv2.innerdiylock.listener;

import com.meltezo.adv2.innerdiylock.InnerLockRewardVideoAd;

public interface RewardVideoAdListener {
    void onRewardVideoAdLoad(final InnerLockRewardVideoAd ad);
    void onError(final int errCode, final String errMsg);
}
