/*
 * Loads and shows a server-verified rewarded video through the RewardVideoAD SDK class. loadAd
 * builds the SDK ad with an anonymous listener, attaches verification options carrying user and
 * placement data as JSON, and then starts the load. The listener reports the load or the failure
 * to adCallBackBase and routes later show, reward, click, completion and close events into the
 * inherited wrapper listener and hit methods. onADExpose sets exposureTime and hitID, which the
 * reward, click and close callbacks reuse, so those values rely on exposure firing first.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.baidu.BaiduReportService;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.gdt.GDTIdService;
import com.meltezo.adv2.glob.PickAdManager;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.utils.RewardTipUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CAdVideoGdtReward extends CAdVideoBase<RewardVideoAD> {

    /**
     * Kept only to construct the SDK ad in loadAd; the showAd overloads use the activity passed to
     * them instead.
     */
    private Activity activity;
    /**
     * Request id for the current show: the id GDTIdService extracts from the ad, or the exposure
     * time as text when that returns null.
     */
    private String hitID;

    public CAdVideoGdtReward(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBackBase) {
        super(null, config, adCallBackBase);
        this.activity = activity;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public boolean isAdEntityValid() {
        return adEntity != null && adEntity.isValid();
    }


    /**
     * Epoch milliseconds of the last onADExpose; it stays 0 until that callback runs.
     */
    private long exposureTime;

    @Override
    public void loadAd() {
        // adEntity is assigned here, before loadAD below, so every callback can pass it to
        // GDTIdService.
        adEntity = new RewardVideoAD(activity, config.getPosId(), new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                hit("req_success_sdk", false);
                if (AdConfigData.getInstance().getConfig().isReatMove == 1) {
                    if (!GDTIdService.isGdtRepeat(adEntity, config)) {
                        adCallBackBase.onAdLoad(CAdVideoGdtReward.this);
                    } else {
                        adCallBackBase.onAdLoad(CAdVideoGdtReward.this);
                    }
                } else {
                    adCallBackBase.onAdLoad(CAdVideoGdtReward.this);
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                // Paired with the cancel call in onADClose.
                RewardTipUtil.getInstance().showDelay();
                
                // If onADShow runs before onADExpose, exposureTime is still 0 and the fallback id
                // becomes "0".
                hitID = GDTIdService.getGdtRid(adEntity);
                if (hitID == null) {
                    hitID = String.valueOf(exposureTime);
                }
                // Calls the caller's listener directly, skipping the wrapper's onAdShowV2 and its
                // PickAdManager report; onADExpose makes that report itself.
                if (rewardVideoAdListener.innerRewardVideoAdListener != null) {
                    rewardVideoAdListener.innerRewardVideoAdListener.onAdShowV2(null, hitID, true);
                }
                
            }

            @Override
            public void onADExpose() {
                exposureTime = System.currentTimeMillis();
                hitID = GDTIdService.getGdtRid(adEntity);
                if (hitID == null) {
                    hitID = String.valueOf(exposureTime);
                }
                String bidAdm = null;
                if (config.getBidAdm() != null)
                    bidAdm = config.getBidAdm();
                // Elapsed time is passed as 0 here, not the time since loadTime that the wrapper
                // would compute.
                PickAdManager.getInstance().onAdExposure(config, getAdType(), 0, isCache(), bidAdm, hitID, true);
                
                
                // new Handler() binds to the calling thread's Looper. After the configured
                // delayLaMs milliseconds, it calls AdCacheManagerV2.startExpToLoad with the
                // exposure event.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                    }
                }, AdConfigData.getInstance().getConfig().delayLaMs);

            }

            @Override
            public void onReward(Map<String, Object> map) {
                // Stays empty when the map has no transId. A null map or a non-String value throws
                // inside the try, and that error is only logged.
                String transId = "";
                try {
                    Object objTransId = map.get("transId");
                    if (null != objTransId) {
                        transId = ((String) objTransId);
                    }
                } catch (Exception err) {
                    ALog.d("adSdk gdt transId ", err);
                }
                // The reward hit is sent before the wrapper's onReward, which sets hasReward, so
                // the later close is counted as a close rather than a skip.
                gdtHitReward("reward", transId, hitID);
                
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                }
            }

            @Override
            public void onADClick() {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick(null);
                }
                hitClick("click", false, hitID);
            }

            @Override
            public void onVideoComplete() {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                }
                
                hit("video_end", false);
            }

            @Override
            public void onADClose() {
                ALog.d("adSdk gdt onAdClose" + hitID);

                RewardTipUtil.getInstance().cancel();
                // Duration is measured from exposure; for example, exposed at 10000 and closed at
                // 40000 gives 30000. With no exposure, the value equals the current epoch time.
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClose();
                }

            }

            @Override
            public void onError(AdError adError) {
                // Only the load callback hears of the error. hitID in the log is null if no show
                // has happened yet.
                adCallBackBase.onAdFail("AdType gdt onAdFail:" + config.getAdType() + "@msg:" + adError.getErrorMsg() + " code:" + adError.getErrorCode());
                ALog.d("AdType gdt onAdFail:" + hitID + "+" + config.getAdType() + "@msg:" + adError.getErrorMsg() + " code:" + adError.getErrorCode());

                
            }

        });

        // Stays empty, serializing as {}, when there is no user property. If a JSONException
        // occurs, the keys already put are kept.
        JSONObject jsonObject = new JSONObject();
        UserProperty userProperty = AdSdkV2.instance().getUserProperty();
        if (userProperty != null) {
            try {
                jsonObject.put("appId", AdSdkV2.instance().getAppId());
                jsonObject.put("userId", userProperty.getUserid());
                jsonObject.put("deviceId", userProperty.getDevice_id());
                jsonObject.put("adId", config.getAdid());
                jsonObject.put("os", "android");
                jsonObject.put("channel", userProperty.getActiveChannel());
                jsonObject.put("ecpm", config.getCoefEcpm());
                jsonObject.put("ip", AdConfigData.getInstance().getConfig().ip);
                jsonObject.put("imei", userProperty.getImei());
                jsonObject.put("oaid", userProperty.getOaid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The user id is the user property's id as text, or empty when there is none. The options
        // are attached before loadAD is called.
        ServerSideVerificationOptions SSVOptions =
                new ServerSideVerificationOptions.Builder()
                        .setUserId(userProperty != null ? "" + userProperty.getUserid() : "")
                        .setCustomData(jsonObject.toString())
                        .build();
        adEntity.setServerSideVerificationOptions(SSVOptions);
        adEntity.loadAD();
    }

    @Override
    public void showAd(Fragment fragment) {
        // Requires a prior loadAd, because adEntity is null before it.
        adEntity.showAD(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        adEntity.showAD(activity);

        BaiduReportService.getInstance().addExposeToBaidu(3, this);

    }

    @Override
    public void showAd(Activity activity, AdCallBack adCallBack) {
        // Guards the null case that the one-argument showAd does not, reporting it as a failure to
        // the given callback instead of throwing.
        if (adEntity != null) {
            showAd(activity);

        } else {
            adCallBack.onAdFail("广告已经移除");
        }
    }


    @Override
    public int getRenderType() {
        return 1;
    }


}
