/*
 * Reports bidding outcomes to the Sigmob reward-video SDK and records matching analytics hits.
 * setRealPrice copies the winning ad's SDK price into the shared CAdVideoData config, divided by
 * 100, while segWin and segLose multiply config prices by 100 again before sending win or loss
 * notifications. segWin notifies the loaded ad itself; segLose has no such ad, so it builds a new
 * WindRewardVideoAd from the first configured position whose ad type starts with 1094.
 */
package com.meltezo.adsdkgroup.model.cache.bidding.sig;

import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.AdTypeUtils;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.cache.AdCfVo;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.coef.CoefTool;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.util.GsonUtils;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SegmbRspService {
    /**
     * The ad entity must be a WindRewardVideoAd with a numeric getEcpm(), otherwise the cast or
     * Double.parseDouble throws to the caller, since nothing here catches. Example: "1234" parses
     * to 1234.0, divided by 100 gives 12.34, which goes through DoubleUtil.getDoubleByFour and
     * becomes the config ecpm.
     */
    public static void setRealPrice(CAdVideoData data) {
        WindRewardVideoAd windRewardVideoAd = (WindRewardVideoAd) data.getAdEntity();

        double adpriceDouble = Double.parseDouble(windRewardVideoAd.getEcpm());//获取竞价胜利者出价

        double dDouble = DoubleUtil.getDoubleByFour((adpriceDouble / 100));
        data.getConfig().setEcpm(dDouble);
        ALog.d("showSetRealPrice sig", "price:" + adpriceDouble + " |price:" + data.getConfig().getCoefEcpm());
        HitProperty.hit("showSetRealPrice")
                .put("extend1", "sigmo price:" + adpriceDouble + " |price:" + data.getConfig().getCoefEcpm());
    }

    /**
     * 竞价失败后返传的方法，内部获取竞价胜利方价格并返回结果
     */
    public static void segLose(CAdVideoData cAdVideoData) {
        if (cAdVideoData == null) {
            return;
        }

        try {

            // 胜出方本身就是 sigmob 时不回传
            if ((cAdVideoData.getAdType() + "").startsWith("1094")) {
                ALog.d("adSdk sigmob SegmbRsp sigwin " + cAdVideoData.getAdType());
                return;
            }

            AdConfig adConfig = AdConfigData.getInstance().getConfig();

            String adnId;

            // With no AdConfig loaded, nothing is sent and no hit is recorded.
            if (adConfig != null) {
                List<BidConfigObj> bidConfigObjs = adConfig.gdtBidPos;
                // The fallback runs only when gdtBidPos is null; a non-null list without a 1094
                // entry, even an empty one, is used as it is and ends in the no-config branch.
                if (bidConfigObjs == null) {
                    // 没有竞价位配置时，从 ecpm 配置中收集 sigmob 广告位
                    bidConfigObjs = new ArrayList<>();
                    Collection<List<AdCfVo>> adCfVoLists = adConfig.adCfEcpmVoMap.values();
                    for (List<AdCfVo> adCfVos : adCfVoLists) {
                        if (adCfVos != null) {
                            for (AdCfVo adCfVo : adCfVos) {
                                if ((adCfVo.getAdType() + "").startsWith("1094")) {
                                    BidConfigObj obj = new BidConfigObj();
                                    obj.setPosId(adCfVo.getPosId());
                                    obj.setAdType(adCfVo.getAdType());
                                    obj.setAdId(adCfVo.getAdId());
                                    // The ecpm is truncated to an int for the start price, so 12.9
                                    // becomes 12.
                                    obj.setStartEcpm(adCfVo.getEcpm().intValue());
                                    bidConfigObjs.add(obj);
                                }
                            }
                        }
                    }
                }

                WindRewardVideoAd windRewardVideoAd = null;
                double winEcpm = 0;
                BidConfigObj config = null;
                // Only the first entry whose ad type starts with 1094 is used; later matches are
                // ignored.
                for (BidConfigObj bidConfigObj : bidConfigObjs) {


                    ALog.d("adSdk SegmbRsp " + bidConfigObj.getAdType());
                    if (bidConfigObj.getAdType() != null
                            && (bidConfigObj.getAdType() + "").startsWith("1094")) {
                        config = bidConfigObj;
                        break;
                    }


                }
                if (config != null) {
                    UserProperty userProperty = AdSDK.instance().getUserProperty();
                    Map<String, Object> options = new HashMap<>();
                    options.put("lance", userProperty.getUserid() + "");
                    // The new ad object is not loaded here; it only carries the loss notification.
                    // The position id is trimmed, and the user id goes in both as the request user
                    // id and under the "lance" option.
                    windRewardVideoAd = new WindRewardVideoAd(new WindRewardAdRequest(config.getPosId().trim(), userProperty.getUserid() + "", options));
                }

                if (windRewardVideoAd != null) {

                    // The winning price is the winner's coefficient-adjusted ecpm divided by the
                    // 1094 coefficient, then multiplied by 100. Example: coefEcpm 30 with
                    // coefficient 1.5 gives 20, reported as 2000. When coefEcpm is zero or
                    // negative, 0 is still reported.
                    if (cAdVideoData.getConfig().getCoefEcpm() > 0) {
                        winEcpm = DoubleUtil.getDoubleByFour(cAdVideoData.getConfig().getCoefEcpm() / CoefTool.getCoef(1094)) * 100;
                    } else {
                        ALog.d("adSdk SegmbRsp 获胜方ecpm 获取失败 " + winEcpm);
                    }


                    Map<String, Object> infos = new HashMap<>();
                    infos.put("AUCTION_PRICE", winEcpm);
                    infos.put("CURRENCY", "CNY");
                    infos.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    adnId = AdTypeUtils.getVideoAdTypeSg(cAdVideoData.getAdType());
                    infos.put("ADN_ID", adnId);
                    windRewardVideoAd.sendLossNotificationWithInfo(infos);

                    HitProperty.hit("AdData")
                            .put("ad_action", "segbid_rsp")
                            .put("ad_page", "failSuc")
                            .put("ad_id", cAdVideoData.getConfig().getAdid())
                            .put("ad_type", cAdVideoData.getConfig().getAdType())
                            .put("pos_id", cAdVideoData.getConfig().getPosId())
                            .put("product", AdSDK.instance().getUserProperty().getProduct())
                            .put("extend1", "winPrice:" + winEcpm + "|getOriginalEcpm:" + cAdVideoData.getConfig().getOriginalEcpm() + "|getCoefEcpm:" + cAdVideoData.getConfig().getCoefEcpm() + "|getCoef:" + cAdVideoData.getConfig().getCoef())
                            .put("extend2", 1094)
                            .put("extend3", adnId)

                            .send();


                    ALog.d("adSdk sigmob SegmbRsp 竞价失败回传 " + GsonUtils.gson().toJson(infos));


                } else {
                    ALog.d("adSdk sigmob  SegmbRsp 无bid配置 ");
                }


            }
        } catch (Exception e) {

            // Any Exception from the lookup, ad construction or notification is logged here, so a
            // failed loss report does not reach the caller.
            ALog.d("adSdk sigmo los ", e);
        }
    }

    /**
     * 竞价胜利后返传的方法，内部获取竞价失败方价格并返回结果
     */
    public static void segWin(CAdVideoData cAdVideoData) {

        // There is no try block here: a null cAdVideoData or an entity of another type throws to
        // the caller, while a null entity only returns.
        WindRewardVideoAd windRewardVideoAd = (WindRewardVideoAd) cAdVideoData.getAdEntity();
        if (windRewardVideoAd == null) {
            return;
        }

        // AUCTION_PRICE is this ad's own original ecpm and HIGHEST_LOSS_PRICE the cached maximum
        // ecpm, both multiplied by 100, so 12.5 becomes 1250.0.
        double auctionPrice = cAdVideoData.getConfig().getOriginalEcpm() * 100;
        double maxEcpm = BiddingCacheService.getInstance().getMaxEcpm() * 100;

        Map<String, Object> infos = new HashMap<>();
        infos.put("AUCTION_PRICE", auctionPrice);
        infos.put("HIGHEST_LOSS_PRICE", maxEcpm);
        infos.put("CURRENCY", "CNY");

        windRewardVideoAd.sendWinNotificationWithInfo(infos);

        ALog.d("adSdk sigmob  SegmbRsp 竞价胜利  " + GsonUtils.gson().toJson(infos));

        // The "sucSuc" page value tells win hits apart from the "failSuc" loss hits.
        HitProperty.hit("AdData")
                .put("ad_action", "segbid_rsp")
                .put("ad_page", "sucSuc")
                .put("ad_id", cAdVideoData.getConfig().getAdid())
                .put("ad_type", cAdVideoData.getConfig().getAdType())
                .put("pos_id", cAdVideoData.getConfig().getPosId())
                .put("product", AdSDK.instance().getUserProperty().getProduct())
                .put("extend1", auctionPrice)
                .put("extend2", "winPrice:" + auctionPrice + "getOriginalEcpm:" + cAdVideoData.getConfig().getOriginalEcpm() + "|getCoefEcpm:" + cAdVideoData.getConfig().getCoefEcpm() + "|getCoef:" + cAdVideoData.getConfig().getCoef())

                .send();

    }

}
