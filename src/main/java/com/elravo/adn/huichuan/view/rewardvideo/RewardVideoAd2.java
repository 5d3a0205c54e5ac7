package com.elravo.adn.huichuan.view.rewardvideo;

import android.content.Context;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.view.AdActionReporter;
import com.elravo.adn.huichuan.view.AdEventListener;
import com.elravo.adn.huichuan.view.HCInteractionListener;
import com.elravo.adn.huichuan.view.RewardVideoAdListener;
import com.elravo.api.IDownloadConfirmListener;

import java.util.HashMap;
import java.util.Map;

/** A loaded Huichuan reward video: shown in HCRewardVideoActivity, events go to its AdEventListener. */
public class RewardVideoAd2 {

    private final RewardAdContext adSlot;
    private final HCAd hcAd;
    private String sid;
    private AdEventListener<HCAd> adListener;
    private IDownloadConfirmListener downloadListener;
    private boolean winNoticeSent;
    private boolean shown;
    private boolean clicked;

    public RewardVideoAd2(RewardAdContext adSlot, HCAd hcAd) {
        this.adSlot = adSlot;
        this.hcAd = hcAd;
    }

    public boolean show(Context context) {
        if (context == null || hcAd == null || adSlot == null) {
            return false;
        }
        HCAdUtil.startRewardVideoActivity(context, (activity, state) -> HCAdUtil.setWindowDecorFlag(activity), adSlot, hcAd,
                new HCInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (adListener != null) {
                            adListener.onAdShow(hcAd);
                        } else {
                            onShown();
                        }
                    }

                    @Override
                    public void onAdClick(int clickActionType) {
                        if (!clicked) {
                            clicked = true;
                            AdActionReporter.reportClick(hcAd, -1);
                        }
                        if (adListener != null) {
                            adListener.onAdClick(hcAd, clickActionType);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (adListener instanceof RewardVideoAdListener) {
                            ((RewardVideoAdListener<?>) adListener).onVideoComplete();
                        }
                    }

                    @Override
                    public void onReward(int rewardAmount) {
                        if (adListener instanceof RewardVideoAdListener) {
                            ((RewardVideoAdListener<?>) adListener).onReward(rewardAmount);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (adListener instanceof RewardVideoAdListener) {
                            ((RewardVideoAdListener<?>) adListener).onAdClose();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (adListener != null) {
                            adListener.onError(code, msg);
                        }
                    }
                }, downloadListener);
        return true;
    }

    public void onShown() {
        if (!shown) {
            shown = true;
            AdActionReporter.reportShow(hcAd);
        }
    }

    public void setAdListener(AdEventListener<HCAd> listener) {
        this.adListener = listener;
    }

    public void setCustomDownLoadListener(IDownloadConfirmListener listener) {
        this.downloadListener = listener;
    }

    public HCAd getHcAd() {
        return hcAd;
    }

    public RewardAdContext getRewardConfig() {
        return adSlot;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean isWinNoticeSent() {
        return winNoticeSent;
    }

    public void setWinNoticeSent(boolean sent) {
        this.winNoticeSent = sent;
    }

    public boolean isPlayInWelfare() {
        return hcAd.extData != null && "1".equals(hcAd.extData.get("play_in_welfare"));
    }

    public double getWelfareRate() {
        try {
            return hcAd.extData == null || hcAd.extData.get("welfare_rate") == null ? 0 : Double.parseDouble(hcAd.extData.get("welfare_rate"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Map<String, String> getAdExtraInfo() {
        return hcAd.extData != null ? hcAd.extData : new HashMap<>();
    }

    public int getAdTypeCode() {
        return hcAd.ind1;
    }

    public int getAdStatusCode() {
        return hcAd.ind2;
    }

    public int getAdLevel() {
        return hcAd.ind3;
    }

    public String getExtraStatValue() {
        return hcAd.getExtraTag();
    }

    public String getAccountId() {
        return hcAd.getAccountId();
    }

    public String getAdDspId() {
        return hcAd.getAdDspId();
    }

    public int getCreativeType() {
        return hcAd.hasVideoInfo() ? 1 : 0;
    }
}
