package com.elravo.adn.huichuan;

import com.elravo.adn.huichuan.api.HcSlotConfig;
import com.elravo.adn.huichuan.api.RewardVideoAdLoader;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.utils.HcSplashUtils;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAd2;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoListener;
import com.elravo.api.RequestInfo;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

/** Entry of Noah's Huichuan adns into Huichuan's loaders. */
public class HcAdHelper {

    public interface LoadCallback<T> {
        void onAdLoaded(T ads);

        void onError(int code, String msg);
    }

    public interface AdLoadListener<T> extends LoadCallback<T> {
        void onRequestAd(HcSlotConfig config);
    }

    /** Bid price (cents) of an ad: the DSP's bid, else its charge. */
    public static double getBidPrice(HCAd ad) {
        if (ad != null && ad.ad_content != null && ad.ad_content.dsp_bid_price != null) {
            try {
                return Double.parseDouble(ad.ad_content.dsp_bid_price.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return HCAdUtil.parseChargePrice(ad);
    }

    public static class RewardVideoLoader {
        private final AdRequestTask engine;
        private final AdnInfo adnInfo;

        public RewardVideoLoader(AdRequestTask engine, AdnInfo adnInfo) {
            this.engine = engine;
            this.adnInfo = adnInfo;
        }

        public void load(String placementId, long closeButtonDelay, RequestInfo requestInfo, boolean flag, final AdLoadListener<List<RewardVideoAd2>> listener) {
            HcSlotConfig slot = HcSplashUtils.buildAdRequestWithFlag(engine, adnInfo, placementId, closeButtonDelay, requestInfo, flag);
            listener.onRequestAd(slot);
            new RewardVideoAdLoader().loadAd(slot, requestInfo, new RewardVideoListener() {
                @Override
                public void onAdLoaded(List<RewardVideoAd2> ads) {
                    listener.onAdLoaded(ads);
                }

                @Override
                public void onError(int code, String msg) {
                    listener.onError(code, msg);
                }
            });
        }
    }
}
