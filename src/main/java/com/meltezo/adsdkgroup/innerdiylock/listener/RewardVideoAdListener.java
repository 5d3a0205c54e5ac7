package com.meltezo.adsdkgroup.innerdiylock.listener;

import com.meltezo.adsdkgroup.innerdiylock.InnerLockRewardVideoAd;

/***
 * 激励视频加载监听
 */
public interface RewardVideoAdListener{
    /**
     * 广告物料加载完成的回调
     */
    void onRewardVideoAdLoad(InnerLockRewardVideoAd ad);

    /**
     * 加载错误的回调
     *
     * @param code  错误码
     * @param message 错误信息
     */
    void onError(int code, String message);
}
