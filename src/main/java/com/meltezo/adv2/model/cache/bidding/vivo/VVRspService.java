package com.meltezo.adv2.model.cache.bidding.vivo;

import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.adv2.model.cache.bidding.tt.TTLoseType;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

public class VVRspService {

    /**
     * 设置vivo实时报价
     */
    public static void setRealPrice(CAdVideoData adData) {
        if (!(adData.getAdEntity() instanceof UnifiedVivoRewardVideoAd)) return;
        int price = ((UnifiedVivoRewardVideoAd) adData.getAdEntity()).getPrice();
        //下游获取到价格：分（元为单位）
        adData.getConfig().setEcpm(DoubleUtil.getDoubleByFour(price / 100.0));
        ALog.d("showSetRealPrice vivo", "price:" + price + " |price:" + adData.getConfig().getCoefEcpm());
        HitProperty.hit("showSetRealPrice").put("extend1", "vivo price:" + price + " |price:" + adData.getConfig().getCoefEcpm());
    }

    /**
     * vivo竞价胜利
     */
    public static void vvWin(CAdVideoData data) {
        if (data.getAdEntity() instanceof UnifiedVivoRewardVideoAd) {
            int price = (int) (data.getConfig().getOriginalEcpm() * 100);
            ((UnifiedVivoRewardVideoAd) data.getAdEntity()).sendWinNotification(price);
            ALog.d("adSdk vivo bidding竞胜 " + price);
        }
    }

    /**
     * vivo竞价失败
     */
    public static void vvLose(CAdVideoData data, CAdVideoData winData, TTLoseType loseType, String from) {
        if (!(data.getAdEntity() instanceof UnifiedVivoRewardVideoAd)) return;
        int price = winData == null ? 0 : (int) (DoubleUtil.getDoubleByFour(winData.getConfig().getCoefEcpm() / data.getConfig().getCoef()) * 100);
        ((UnifiedVivoRewardVideoAd) data.getAdEntity()).sendLossNotification(loseType == TTLoseType.TimeOut ? 2 : 1, price);
        ALog.d("adSdk vivo bidding竞败 " + from + " " + price);
    }
}
