// Stand-in for Oppo (HeyTap) IRewardVideoAdListener.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();
    void onAdFailed(int code, String msg);
    void onAdClick(long currentPosition);
    void onVideoPlayStart();
    void onVideoPlayComplete();
    void onVideoPlayError(String msg);
    void onVideoPlayClose(long currentPosition);
    void onReward(Object... data);
}
