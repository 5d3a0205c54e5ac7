/*
 * Decides whether an ad may be shown by fetching, caching and refreshing the server's user
 * response. getIsExposureAndCheckReloadable starts reloadAdRsp when nothing is cached or the cache
 * is stale, then returns the exposure flag held by AdSdkV2, which a reload updates only when its
 * reply arrives. reloadAdRsp builds a callback and adUsrSv issues the request. On success the flag
 * goes into AdSdkV2, the IP into the shared config, and the response and timestamp into this
 * singleton. A reply that asks for it also triggers a version reload.
 */
package com.meltezo.adv2.loader.adplan;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.loader.AdVersionService;
import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adv2.utils.DesUtils;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.util.GsonUtils;
import com.google.gson.Gson;

public class AdUserService {


    /**
     * Wall-clock millis of the last successful reply; it is read only when adUserRsp is non-null,
     * so its initial zero is never compared.
     */
    private long lastUdpTime;
    /**
     * Last parsed reply; it stays null until the first success, and while null every check reloads
     * unconditionally.
     */
    private AdUserRsp adUserRsp;

    private AdUserService() {
    }

    public static AdUserService getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final AdUserService instance = new AdUserService();
    }


    public static boolean getIsExposureAndCheckReloadable(int adType) {
        reloadAdRspIfNeeded(adType);
        return AdSdkV2.instance().isCanExposure();
    }

    /**
     * Failed reloads leave both fields untouched, so a stale or missing cache keeps triggering a
     * request on every call until one succeeds.
     */
    private static void reloadAdRspIfNeeded(int adType) {
        String posId = String.valueOf(adType);
        if (AdUserService.getInstance().adUserRsp == null) {
            AdUserService.getInstance().reloadAdRsp(posId);
        } else {
            long currentTime = System.currentTimeMillis();
            long lastUdpTime = AdUserService.getInstance().lastUdpTime;
            long offTime = currentTime - lastUdpTime;
            // The configured timeout is narrowed with intValue before widening to long, so it must
            // fit in an int.
            long timeOut = AdConfigData.getInstance().getConfig().adUserTOut.intValue();
            // While exposure is denied the reply is refetched after 3000 ms instead of the
            // configured timeout; with adUserTOut 60000, a reply 5000 ms old is kept if exposure
            // is allowed but refetched if it is not.
            long maxTimeOut = AdSdkV2.instance().isCanExposure() ? timeOut : 3000;
            if (offTime > maxTimeOut) {
                AdUserService.getInstance().reloadAdRsp(posId);
            }
        }
    }


    /**
     * posId is the ad type as a string; failures are only logged, so the next check retries.
     */
    public void reloadAdRsp(String posId) {
        AdCallBack<AdUserRsp> adCallBack = new AdCallBack<AdUserRsp>() {
            @Override
            public void onAdLoad(AdUserRsp response) {
                AdConfigData.getInstance().getConfig().ip = response.ip;
                AdUserService.getInstance().adUserRsp = response;
                AdUserService.getInstance().lastUdpTime = System.currentTimeMillis();
                // Boolean.TRUE.equals treats a missing (null) flag as false.
                if (Boolean.TRUE.equals(response.needRefreshConfig)) {
                    AdVersionService.reloadVersion(false);
                }
            }

            @Override
            public void onAdFail(String errorMsg) {
                ALog.d("adSdk 请求adUser failed " + errorMsg);
            }
        };
        adUsrSv(posId, AdConfigData.getInstance().getConfig().playVersion, adCallBack);
    }

    private void adUsrSv(String posId1, String playVersion, AdCallBack<AdUserRsp> adCallBack) {
        ResponseObserver<BaseResponse> responseObserver = new ResponseObserver<BaseResponse>(null) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ALog.d("adSdk **** getAdUser：code:"
                        + baseResponse.code + ",message" + baseResponse.message);
                // A null here covers both an unknown code and a parse failure, all reported as
                // "user null".
                AdUserRsp adUserRsp = convertURsp(baseResponse);
                if (adUserRsp == null) {
                    adCallBack.onAdFail("user null");
                    return;
                }
                // The exposure flag is stored in AdSdkV2 before the callback caches the reply.
                AdSdkV2.instance().setCanExposure(adUserRsp.canExposure);
                ALog.d("adSdk ****getAdUser成功 entity：" + GsonUtils.toJSONString(adUserRsp));
                adCallBack.onAdLoad(adUserRsp);
            }

            @Override
            public void onFailure(Throwable e) {
                // The base handler runs first, then the exception message is forwarded to the
                // callback.
                super.onFailure(e);
                ALog.d("adSdk **** 激励视频策略请求失败："
                        + e.getMessage());
                String errorMsg = e.getMessage();
                ALog.d("adSdk **** 激励视频广告策略接口请求失败");
                adCallBack.onAdFail("广告策略接口请求失败:" + errorMsg);
            }
        };
        ApiGetAdService.getInstance().getUser(posId1, playVersion)
                .subscribe(responseObserver);
    }

    /**
     * Code 1 carries the result as an already-parsed object; code 2 carries a string that is
     * decrypted first. Any other code, or an exception in either branch, yields null.
     */
    private AdUserRsp convertURsp(BaseResponse baseResponse) {
        if (baseResponse.code == 1) {
            try {
                // The generic result is re-serialized to JSON so it can be parsed into the typed
                // class.
                String objStr = new Gson().toJson(baseResponse.result);
                return GsonUtils.gson().fromJson(objStr, AdUserRsp.class);
            } catch (Exception e) {
                ALog.d("adSdk **** SdkAdLoader failed error:" + e.getMessage());
            }
        } else if (baseResponse.code == 2) {
            // code 2: result is DES-encrypted
            try {
                String objStr = DesUtils.decrypt(String.valueOf(baseResponse.result));
                return GsonUtils.gson().fromJson(objStr, AdUserRsp.class);
            } catch (Exception e) {
                ALog.d("adSdk **** SdkAdLoader failed error:" + e.getMessage());
            }
        }
        return null;
    }

    private void sendEMsg(String msg, Long delayed) {
    }


}
