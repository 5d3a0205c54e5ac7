/*
 * Wraps a Sigmob rewarded video ad and exposes it through the SDK's video ad base class. loadAd
 * builds the request and registers a listener whose callbacks carry the flow: load success stores
 * the ad in adEntity for showAd, pre-load success may update the bid eCPM and snapshot the ad as
 * JSON, and play start assigns the hitID that the click, close and reward reports then reuse.
 * sendSiginfo runs at play start and, when the config flag sigUpdIf is 1, reports the JSON
 * snapshot in jst after a short delay. showAd plays the stored ad only once the Sigmob SDK reports
 * it ready.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.adv2.utils.RewardTipUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.util.GsonUtils;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CAdVideoSigmobReward extends CAdVideoBase<WindRewardVideoAd> {
    /**
     * The Sigmob ad built in loadAd; once loading succeeds it is copied into adEntity, which
     * showAd reads.
     */
    private WindRewardVideoAd windRewardedVideoAd;


    /**
     * JSON snapshot of the Sigmob ad. It stays empty unless the bidding branch of
     * onRewardAdPreLoadSuccess fills it while sigUpdIf is 1.
     */
    String jst = "";

    /**
     * Set at play start; onRewardAdClosed subtracts it from the close time to get the viewing
     * duration.
     */
    private long exposureTime;

    /**
     * Per-impression id built at play start and reused by the click, close and reward reports and
     * by the reward entity.
     */
    private String hitID;

    public CAdVideoSigmobReward(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        // The activity argument is not stored; null goes to the base class instead.
        super(null, config, adCallBack);
    }

    @Override
    public int getAdType() {
        return this.config.getAdType();
    }

    @Override
    public void loadAd() {
        // Stays null when no user property is available, so the request then carries a null user
        // id and an empty custom-data map.
        String userId = null;

        try {
            UserProperty user = AdSdkV2.instance().getUserProperty();
            Map<String, Object> config = new HashMap();
            if (null != user) {
                userId = String.valueOf(user.getUserid());
                config.put("lance", userId);
                config.put("appId", String.valueOf(AdSdkV2.instance().getAppId()));
                config.put("userId", userId);
                config.put("deviceId", user.getDevice_id());
                config.put("adId", String.valueOf(this.config.getAdid()));
                config.put("os", "android");
                config.put("channel", user.getActiveChannel());
                config.put("ecpm", String.valueOf(this.config.getAdExt().ecpm));
                config.put("ip", AdConfigData.getInstance().getConfig().ip);

                config.put("imei", user.getImei());
                config.put("oaid", user.getOaid());
            }

            // The position id is trimmed because surrounding whitespace would not match the
            // configured Sigmob placement.
            WindRewardAdRequest request = new WindRewardAdRequest(this.config.getPosId().trim(), userId, config);
            this.windRewardedVideoAd = new WindRewardVideoAd(request);
            this.windRewardedVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
                @Override
                public void onRewardAdLoadSuccess(String s) {
                    CAdVideoSigmobReward.this.hit("req_success_sdk", false);
                    ALog.d("adSdk sigmob onRewardAdLoadSuccess:" + CAdVideoSigmobReward.this.config.getAdType() + "@" + s);
                    // Stores the ad only after a successful load, so showAd finds adEntity null
                    // until this callback has run.
                    CAdVideoSigmobReward.this.adEntity = CAdVideoSigmobReward.this.windRewardedVideoAd;
                    CAdVideoSigmobReward.this.adCallBackBase.onAdLoad(CAdVideoSigmobReward.this);
                }

                @Override
                public void onRewardAdPreLoadSuccess(String s) {
                    // Only for bidding slots with no coefficient eCPM is the price taken from
                    // Sigmob. The SDK's string is divided by 100 and passed through
                    // getDoubleByFour, so "1234" becomes 12.34.
                    if (CAdVideoSigmobReward.this.config.getBidFlag() && CAdVideoSigmobReward.this.config.getCoefEcpm() == 0.0D) {
                        String ecpm = CAdVideoSigmobReward.this.windRewardedVideoAd.getEcpm();
                        if (null != ecpm && ecpm.length() > 0) {
                            Double ecpmt = DoubleUtil.getDoubleByFour(Double.parseDouble(ecpm) / 100.0D);
                            CAdVideoSigmobReward.this.config.setEcpm(ecpmt);
                        }
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (AdConfigData.getInstance().getConfig().sigUpdIf == 1) {
                                    CAdVideoSigmobReward.this.jst = GsonUtils.toJSONString(CAdVideoSigmobReward.this.windRewardedVideoAd);
                                }
                            }
                        }, 500L);
                    }

                    ALog.d("adSdk sigmob onRewardAdPreLoadSuccess:" + CAdVideoSigmobReward.this.config.getAdType() + "@" + s);
                }

                @Override
                public void onRewardAdPreLoadFail(String s) {
                    ALog.d("adSdk sigmob AdType:" + CAdVideoSigmobReward.this.config.getAdType() + "@msg:sigmob loadRewardVideoAd fail !!!" + s);
                    CAdVideoSigmobReward.this.adCallBackBase.onAdFail("AdType:" + CAdVideoSigmobReward.this.config.getAdType() + "@msg:sigmob loadRewardVideoAd fail !!!" + s);
                }

                @Override
                public void onRewardAdPlayStart(String s) {
                    RewardTipUtil.getInstance();
                    RewardTipUtil.show();
                    // Current millis concatenated with the position id, for example 1000 and "p1"
                    // give "1000p1".
                    CAdVideoSigmobReward.this.hitID = System.currentTimeMillis() + CAdVideoSigmobReward.this.config.getPosId();
                    // Returns "video_url" when sigInfo reporting is on and "" otherwise. That
                    // value is passed on as the video url in onAdShowV2.
                    final String videoUrl = CAdVideoSigmobReward.this.sendSiginfo(CAdVideoSigmobReward.this.hitID, CAdVideoSigmobReward.this.config);
                    // Recorded after sendSiginfo, so the close duration counts from this moment.
                    CAdVideoSigmobReward.this.exposureTime = System.currentTimeMillis();
                    ALog.d("adSdk sigmob 视频曝光: " + CAdVideoSigmobReward.this.config.getAdType());
                    CAdVideoSigmobReward.this.rewardVideoAdListener.onAdShowV2(videoUrl, CAdVideoSigmobReward.this.hitID, true);
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdCacheManagerV2.getInstance();
                            // Exposure is the cache event that lets the cache manager start
                            // loading the next ad. The 100 ms delay runs it after the show
                            // callbacks.
                            AdCacheManagerV2.startExpToLoad(CacheEventType.exposure);
                        }
                    }, 100L);
                }

                @Override
                public void onRewardAdPlayEnd(String s) {
                    if (null != CAdVideoSigmobReward.this.rewardVideoAdListener) {
                        ALog.d("adSdk sigmob onVideoComplete: " + s + "@" + CAdVideoSigmobReward.this.config.getAdType());
                        CAdVideoSigmobReward.this.rewardVideoAdListener.onVideoComplete();
                    }

                }

                @Override
                public void onRewardAdClicked(String s) {
                    if (CAdVideoSigmobReward.this.rewardVideoAdListener != null) {
                        CAdVideoSigmobReward.this.rewardVideoAdListener.onAdClick(null);
                    }

                    CAdVideoSigmobReward.this.hitClick("click", false, CAdVideoSigmobReward.this.hitID);
                    // Marks this ad as clicked on the base-class flag.
                    CAdVideoSigmobReward.this.isClick = true;
                }

                @Override
                public void onRewardAdClosed(String s) {
                    if (null != CAdVideoSigmobReward.this.rewardVideoAdListener) {
                        ALog.d("adSdk sigmob onVideoAdClosed: " + s + "@" + CAdVideoSigmobReward.this.config.getAdType());
                        // Closing is reported, and the listener told, only when a listener is
                        // attached. The duration is now minus exposureTime, so closing 30000 ms
                        // after play start reports 30000.
                        CAdVideoSigmobReward.this.hitVideoClose("close", false, System.currentTimeMillis() - CAdVideoSigmobReward.this.exposureTime, CAdVideoSigmobReward.this.hitID);
                        CAdVideoSigmobReward.this.rewardVideoAdListener.onAdClose();
                    }

                }

                @Override
                public void onRewardAdRewarded(WindRewardInfo info, String s) {
                    ALog.d("adSdk sigmob reword onRewardAdRewarded: " + s + "@" + CAdVideoSigmobReward.this.config.getAdType());
                    CAdVideoSigmobReward.this.hitReward("reward", CAdVideoSigmobReward.this.hitID);
                    // The reward entity carries the same hitID as the play-start report, so
                    // rewards can be matched to impressions.
                    CAdVideoSigmobReward.this.rewardVideoAdListener.onReward(new AdInfoEntity(CAdVideoSigmobReward.this.hitID));
                }

                @Override
                public void onRewardAdLoadError(WindAdError error, String s) {
                    ALog.d("adSdk sigmob onRewardAdLoadError:" + error.getMessage() + "@" + s);
                    // Load errors and pre-load failures both end in onAdFail with the same message
                    // shape; only the logged detail differs.
                    CAdVideoSigmobReward.this.adCallBackBase.onAdFail("AdType:" + CAdVideoSigmobReward.this.config.getAdType() + "@msg:sigmob loadRewardVideoAd fail !!!" + s);
                }

                @Override
                public void onRewardAdPlayError(WindAdError error, String s) {
                    // Playback errors are only logged; no callback is sent to the caller.
                    ALog.d("adSdk sigmob onRewardAdPlayError" + error.getMessage() + "  " + s);
                }
            });
            if (null != this.windRewardedVideoAd) {
                // The currency is set before loadAd so it is already on the ad when the request
                // goes out.
                this.windRewardedVideoAd.setCurrency("CNY");
                this.windRewardedVideoAd.loadAd();
            }

            ALog.d("adSdk 开始缓存Sigmob广告 ");
        } catch (Exception e) {
            ALog.d("adSdk sigmob onRewardAdLoadError:" + e.getMessage());
            // A failure while building or loading is reported as a hit only; adCallBackBase gets
            // no onAdFail on this path.
            this.hitInfo("sigmob_video_error", false, "adSdk loadAd " + e.getMessage());
        }

    }

    // Reports the serialized ad a little later when enabled by config; returns the marker passed to onAdShowV2.
    private String sendSiginfo(final String id, final BaseAdRequestConfig config) {
        // The URL-encoded jst is read when the delayed task runs, 100 ms after play start, not
        // when the task is posted. It is therefore "" unless the pre-load snapshot has already
        // been taken.
        try {
            if (AdConfigData.getInstance().getConfig().sigUpdIf == 1) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String adJsonUrl = URLEncoder.encode(CAdVideoSigmobReward.this.jst, "utf-8");
                            HitProperty.hit("AdData").put("ad_action", "sigInfo").put("pos_id", config.getPosId()).put("ad_id", "" + config.getAdid()).put("product", AdSdkV2.instance().getUserProperty().getProduct()).put("ad_type", "" + config.getAdType()).put("element_name", id).put("page_name", "noad").put("extend1", adJsonUrl).send();
                        } catch (Exception e) {
                            ALog.d("adSdk siginfo 错误 ", e);
                        }

                    }
                }, 100L);
                // A fixed marker, not an actual video address.
                return "video_url";
            } else {
                return "";
            }
        } catch (Exception e) {
            ALog.d("", e);
            return "";
        }
    }

    @Override
    public void showAd(Fragment fragment) {
        try {
            // Does nothing when the fragment is not attached to an activity.
            if (null != fragment && null != fragment.getActivity()) {
                this.showAd(fragment.getActivity());
            }
        } catch (Exception e) {
            this.hitInfo("sigmob_video_error", false, "adSdk showAd " + e.getMessage());
        }

    }

    @Override
    public void showAd(Activity activity) {
        try {
            // Shows only an ad that finished loading and that Sigmob reports ready. The passed
            // activity is not handed to show, which receives an empty options map.
            if (null != this.adEntity && ((WindRewardVideoAd) this.adEntity).isReady()) {
                HashMap<String, String> option = new HashMap<>();
                ((WindRewardVideoAd) this.adEntity).show(option);
            } else {
                this.hitInfo("sigmob_video_error", false, "isReady " + ((WindRewardVideoAd) this.adEntity).isReady());
            }
        } catch (Exception e) {
            ALog.d("adSdk error" + e.getMessage());
            this.hitInfo("sigmob_video_error", false, "adSdk error" + e.getMessage());
        }

    }

    @Override
    public int getRenderType() {
        return 1;
    }
}
