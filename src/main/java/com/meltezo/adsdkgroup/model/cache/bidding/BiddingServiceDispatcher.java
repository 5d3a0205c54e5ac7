/*
 * Routes bidding video ads to per-network service and loader classes chosen by numeric ad type.
 * sendVideoReward picks a bid-request service by the decimal prefix of the type. loadRewardVideo
 * shortens the type to four digits and builds a loader, and setRealPrice asks AdSdkUtils which
 * network produced the data before reporting its price. In every method the first matching branch
 * wins. Only loadRewardVideo reports an unmatched type to its callback.
 */
package com.meltezo.adsdkgroup.model.cache.bidding;

import android.app.Activity;

import com.meltezo.adsdkgroup.AdSdkUtils;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adsdkgroup.innerdiylock.video.CAdVideoInnerDiyLock1Reward;
import com.meltezo.adv2.model.cache.bidding.ali.AliBidReqService;
import com.meltezo.adv2.model.cache.bidding.baidu.BdBidReqService;
import com.meltezo.adv2.model.cache.bidding.baidu.BdRspService;
import com.meltezo.adv2.model.cache.bidding.gdt.GDTBidReqService;
import com.meltezo.adv2.model.cache.bidding.gdt.GDTRspService;
import com.meltezo.adv2.model.cache.bidding.ks.KSBidReqService;
import com.meltezo.adv2.model.cache.bidding.ks.KSRspService;
import com.meltezo.adv2.model.cache.bidding.oppo.OppoBidReqService;
import com.meltezo.adsdkgroup.model.cache.bidding.sig.SegmbRspService;
import com.meltezo.adsdkgroup.model.cache.bidding.sig.SigBidReqService;
import com.meltezo.adsdkgroup.model.cache.bidding.taku.TakuBidService;
import com.meltezo.adsdkgroup.model.cache.bidding.tanx.TanxBidService;
import com.meltezo.adv2.model.cache.bidding.tt.TTBidReqService;
import com.meltezo.adv2.model.cache.bidding.tt.TTRspService;
import com.meltezo.adv2.model.cache.bidding.vivo.VVBidReqService;
import com.meltezo.adv2.model.cache.bidding.vivo.VVRspService;
import com.meltezo.adv2.model.video.CAdDataGDTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdDataTTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdFullBaiduReward;
import com.meltezo.adv2.model.video.CAdVideoAliReward;
import com.meltezo.adv2.model.video.CAdVideoBaiduReward;
import com.meltezo.adv2.model.video.CAdVideoGdtReward;
import com.meltezo.adv2.model.video.CAdVideoKsFull;
import com.meltezo.adv2.model.video.CAdVideoKsReward;
import com.meltezo.adv2.model.video.CAdVideoOppoReward;
import com.meltezo.adv2.model.video.CAdVideoSigmobReward;
import com.meltezo.adv2.model.video.CAdVideoTTReward;
import com.meltezo.adsdkgroup.model.video.CAdVideoTakuReward;
import com.meltezo.adsdkgroup.model.video.CAdVideoTanxReward;
import com.meltezo.adv2.model.video.CAdVideoVivoReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.inter.IBiddingService;
import com.meltezo.base.sdk.log.DLog;

/**
 * <p>
 * adSdk 竞价广告分发：按广告类型分派到各媒体的竞价请求、加载与回传价格实现。
 * <p>
 * 接入TT {@link TTBidReqService}
 */
public class BiddingServiceDispatcher implements IBiddingService {
    /**
     * Holder idiom: the JVM initializes InnerHolder on the first getInstance call, creating the
     * single instance once and thread-safely without locks.
     */
    private static class InnerHolder {
        private static final BiddingServiceDispatcher instance = new BiddingServiceDispatcher();
    }

    /**
     * Private, so getInstance is the only way to obtain the dispatcher.
     */
    private BiddingServiceDispatcher() {
    }

    public static BiddingServiceDispatcher getInstance() {
        return InnerHolder.instance;
    }

    @Override
    public void sendVideoReward(boolean isFull, Integer bidAdType, BidConfigObj bidConfigObj, long requestTime, Activity activity,
                                AdCallBack<CAdVideoData> cAdDataOut) {
        // bidConfigObj is dereferenced here, so callers must pass a non-null config.
        ALog.d("[sendVideoReward] adSdk **** isFull:" + isFull + ", bidAdType:" + bidAdType + ", posId:" + bidConfigObj.getPosId() + ", adId:" + bidConfigObj.getAdId());

        // isFull selects one of two prefix tables. Prefixes 1083, 1084 and 1019 appear in both and
        // reach the same sendFullVideoReard methods, with false as the fourth argument here and
        // true in the other branch.
        if (isFull) {
            //全屏互动广告也放在这个方法
            if (isAdTypeStartsWith(bidAdType, 1083)) {
                TTBidReqService.sendFullVideoReard(bidConfigObj, requestTime,   cAdDataOut, false,  activity);

            } else if (isAdTypeStartsWith(bidAdType, 1084)) {
                GDTBidReqService.sendFullVideoReard(bidConfigObj, requestTime,   cAdDataOut, false,  activity);

            } else if (isAdTypeStartsWith(bidAdType, 1019)) {
                KSBidReqService.sendFullVideoReard(bidConfigObj, requestTime,  cAdDataOut, false, activity);
            }
        } else {
            //激励视频
            if (isAdTypeStartsWith(bidAdType, 1015)) {
                TTBidReqService.sendVideoReard(bidConfigObj, requestTime,   cAdDataOut, activity);
            } else if (isAdTypeStartsWith(bidAdType, 1018)) {
                KSBidReqService.sendVideoReard(bidConfigObj, requestTime,   cAdDataOut, activity);
            } else if (isAdTypeStartsWith(bidAdType, 1095)) {
                VVBidReqService.sendVideoReard(bidConfigObj, requestTime,   cAdDataOut, activity);
            } else if (isAdTypeStartsWith(bidAdType, 1099)) {
                BdBidReqService.sendVideoReard(bidConfigObj, requestTime,   cAdDataOut, activity);
            } else if (isAdTypeStartsWith(bidAdType, 10085)) {
                // This prefix has five digits, so 100851 matches but 10081 does not.
                GDTBidReqService.sendVideoReard(bidConfigObj, requestTime,   cAdDataOut, activity);
            } else if (isAdTypeStartsWith(bidAdType, 1093)) {
                OppoBidReqService.sendVideoReard(bidConfigObj, requestTime,   cAdDataOut, activity);
            }else if (isAdTypeStartsWith(bidAdType, 1104)) {
                AliBidReqService.sendVideoReard(bidConfigObj, requestTime,   cAdDataOut, activity);
            }
            else if (isAdTypeStartsWith(bidAdType, 1400)) {
                // The Taku and Tanx services receive no Activity.
                TakuBidService.sendVideoReward(bidConfigObj, requestTime,   cAdDataOut);
            }
             else if (isAdTypeStartsWith(bidAdType, 1500)) {
                TanxBidService.sendVideoReward(bidConfigObj, requestTime,   cAdDataOut);
            }
            //全屏
            else if (isAdTypeStartsWith(bidAdType, 1083)) {
                TTBidReqService.sendFullVideoReard(bidConfigObj, requestTime,   cAdDataOut, true,  activity);
            } else if (isAdTypeStartsWith(bidAdType, 1084)) {
                GDTBidReqService.sendFullVideoReard(bidConfigObj, requestTime,   cAdDataOut, true,  activity);
            } else if (isAdTypeStartsWith(bidAdType, 1019)) {
                KSBidReqService.sendFullVideoReard(bidConfigObj, requestTime,   cAdDataOut, true, activity);
            } else if (isAdTypeStartsWith(bidAdType, 1289)) {
                // BdBidReqService.sendFullVideoReard and SigBidReqService are reached only when
                // isFull is false.
                BdBidReqService.sendFullVideoReard(bidConfigObj, requestTime,   cAdDataOut, activity);
            } else if (isAdTypeStartsWith(bidAdType, 1094)) {
                SigBidReqService.sendSigReard(bidConfigObj, requestTime,   cAdDataOut, activity);
            }
        }
    }

    @Override
    public void loadRewardVideo(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        // The type is shortened to four digits with truncating integer division. 108412 becomes
        // 1084, 1084123 becomes 10841 and then 1084, and 10085 becomes 1008 and matches case 1008.
        // Values up to 10000 pass through unchanged.
        int adType = config.getAdType();
        if (adType>100000){
            adType = adType/100;
        }
        if (adType>10000){
            adType = adType/10;
        }
        ALog.d("[loadRewardVideo]adSdk **** adType:"+config.getAdType()+", type:"+adType);

        switch (adType) {
            case 1008:
                //激励
                new CAdVideoGdtReward(activity, config, adCallBack).loadAd();
                break;
            case 1099:
                new CAdVideoBaiduReward(activity, config, adCallBack).loadAd();
                break;
            case 1018:
                new CAdVideoKsReward(config, adCallBack).loadAd();
                break;
            case 1289:
                new CAdFullBaiduReward(activity, config, adCallBack).loadAd();
                break;
            case 1015:
                new CAdVideoTTReward(activity, config, adCallBack).loadAd();
                break;
            case 1095:
                new CAdVideoVivoReward(activity, config, adCallBack).loadAd();
                break;
            case 1093:
                new CAdVideoOppoReward(activity, config, adCallBack).loadAd();
                break;
            case 1084:
                // The 1084, 1019 and 1083 loaders take an extra constructor flag, passed as true
                // for this path.
                new CAdDataGDTFullScreenVideoInteraction(activity, config, true, adCallBack).loadAd();
                break;
            case 1104:
                new CAdVideoAliReward(activity, config, adCallBack).loadAd();
                break;
            case 1019:
                new CAdVideoKsFull(config, true, adCallBack).loadAd();
                break;
            case 1094:
                new CAdVideoSigmobReward(activity, config, adCallBack).loadAd();
                break;
            case 1083:
                new CAdDataTTFullScreenVideoInteraction(activity, config, true, adCallBack).loadAd();
                break;
            case 1301:
                new CAdVideoInnerDiyLock1Reward(config, adCallBack).loadAd();
                break;
            case 1400:
                new CAdVideoTakuReward(config, adCallBack).loadAd();
                break;
            case 1500:
                new CAdVideoTanxReward(config, adCallBack).loadAd();
                break;
            // An unknown type is logged through DLog. A non-null callback then gets onAdFail with
            // a message naming the original, unshortened type; a null callback gets nothing.
            default:
                DLog.d("[loadRewardVideo]adSdk **** 无法处理 adType:"+config.getAdType()+", type:"+adType);

                if(adCallBack!=null){
                    adCallBack.onAdFail("adType:"+config.getAdType()+"not found in this method");
                }
                break;

        }
    }

    @Override
    public void setRealPrice(CAdVideoData data) {
        // Predicates are tried in order and the first true one chooses the service. isBD receives
        // the ad type as a string, while the others receive the data object. If none matches, no
        // price is reported.
        if (AdSdkUtils.isTT(data)) {
            TTRspService.setRealPrice(data);
        } else if (AdSdkUtils.isKs(data)) {
            KSRspService.setRealPrice(data);
        } else if (AdSdkUtils.isBD(String.valueOf(data.getAdType()))) {
            BdRspService.setRealPrice(data);
        } else if (AdSdkUtils.isGDT(data) || AdSdkUtils.isSSGDT(data)) {
            GDTRspService.setRealPrice(data);
        } else if (AdSdkUtils.isVV(data)) {
            VVRspService.setRealPrice(data);
        }
        else if (AdSdkUtils.isOppo(data)) {
            // Oppo and Ali prices go through their request-service classes, since no separate
            // response service is used for them.
            OppoBidReqService.setRealPrice(data);
        }
        else if (AdSdkUtils.isAli(data)) {
            AliBidReqService.setRealPrice(data);
        }
        else if (AdSdkUtils.isSigmob(data)) {
            SegmbRspService.setRealPrice(data);
        }
        else if (AdSdkUtils.isTaku(data)) {
            TakuBidService.setRealPrice(data);
        }
        else if (AdSdkUtils.isTanx(data)) {
            TanxBidService.setRealPrice(data);
        }
    }


    /**
     * Compares decimal strings, so this is a prefix test, not a numeric range: 10831 and 1083999
     * both match 1083. A null bidAdType becomes "null" and returns false. Any exception is logged
     * and false is returned.
     */
    private boolean isAdTypeStartsWith(Integer bidAdType, int adTypeRewardStart) {
        try {
            return String.valueOf(bidAdType).startsWith(String.valueOf(adTypeRewardStart));
        } catch (Exception e) {
            ALog.d("[isAdTypeStartsWith]adSdk bidding error" + e);
        }
        return false;
    }


}
