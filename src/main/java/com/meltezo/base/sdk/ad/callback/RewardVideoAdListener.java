/*
 * Receives the events of a rewarded video ad. These cover clicks, completion, close and reward,
 * the old and new show callbacks, skip, and app download and install progress for download-type
 * ads.
 */
package com.meltezo.base.sdk.ad.callback;

import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;

public interface RewardVideoAdListener {
    /**
     * 激励视频广告被点击
     */
    void onAdClick(AdInfoEntity adInfoEntity);

    /**
     * 激励视频广告完成播放
     */
    void onVideoComplete();

    /**
     * 激励视频广告被关闭
     */
    void onAdClose();

    /**
     * 激励视频广告发放奖励
     */
    void onReward(AdInfoEntity adInfoEntity);


    /**
     * 激励视频广告被展示
     */
    @Deprecated
    void onAdShow();


    /**
     * 激励视频广告被展示
     *
     * @param position
     * @param scene
     * @param noReward 是否不发奖励
     */
    void onAdShowV2(String position, String scene, boolean noReward);

    /**
     * 跳过了激励视频
     */
    void onSkipped();

    /**
     * 下载完成但未安装
     */
    void onDownloadNotInstall(ApkEntity entity);

    /**
     * The download callbacks cover start, progress, finish, finished but not installed, and
     * installed.
     */
    void onDownloadStart();

    /**
     * Progress arrives as process and total; their ratio gives the completed fraction, for example
     * 50 of 200 is 25%.
     */
    void onDownLoading(long process, long total);

    void onInstalled(ApkEntity entity);

    void onDownloadFinished();
}
