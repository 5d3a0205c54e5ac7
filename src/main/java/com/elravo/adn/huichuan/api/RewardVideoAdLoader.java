/*
 * Loads reward video ads for one slot and reports the result to a listener. loadAd stores the
 * listener, checks the slot config and slot id, then sends the request through AdRequester. On
 * success, handleResponse picks the slot ad whose slotId matches, or the first entry if none does.
 * It then drops null ads and ads whose style the slot cannot show, resolves image URLs for a
 * target width and wraps each remaining ad in a RewardVideoAd2. Both success and notifyError go
 * through HcCallbackDispatcher and read the listener field when the dispatched task runs, so a
 * later loadAd on the same instance changes which listener gets pending callbacks.
 */
package com.elravo.adn.huichuan.api;

import android.text.TextUtils;

import com.elravo.adn.base.net.ResponseCallback;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.constant.AdRegistry2;
import com.elravo.adn.huichuan.constant.AdTypeUtils2;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.HCAdResponse;
import com.elravo.adn.huichuan.data.HCSlotAd;
import com.elravo.adn.huichuan.net.AdRequester;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.utils.log.Log2;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAd2;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoListener;
import com.elravo.api.RequestInfo;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkContext;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class RewardVideoAdLoader {

    /**
     * Set on each loadAd call and read inside dispatched runnables at run time, not captured per
     * request.
     */
    private RewardVideoListener rewardVideoListener;

    /**
     * Assigned only after the null check. handleResponse uses this field for the style check, ad
     * construction and slot binding, while the destAdSlot parameter feeds the error messages.
     */
    private HcSlotConfig adSlot;
    private static final boolean DEBUG = HcSdkConfig.DEBUG;

    //加载激励视频广告
    public void loadAd(HcSlotConfig adSlot, RequestInfo requestInfo, RewardVideoListener rewardVideoListener) {
        // With no listener there is nobody to report to, so no request is sent and nothing is
        // called back.
        if (rewardVideoListener == null) {
            return;
        }
        // Stored before the slot checks so the errors below can still reach this listener.
        this.rewardVideoListener = rewardVideoListener;

        //激励视频广告请求slot,若为空则回调错误
        if (adSlot == null) {
            if (DEBUG) {
                Log2.error("HCRewardVideoAdNative", "【HC】【RewardVideo】adSlot is null");
            }
            notifyError(AdErrorCode.AD_HCADSLOT_IS_NULL.getCode(), AdErrorCode.AD_HCADSLOT_IS_NULL.getMessage());
            return;
        }

        //激励视频广告配置
        this.adSlot = adSlot;

        //激励视频广告slotId,若为空则回调错误
        final String slotId = adSlot.getSlotId();

        if (TextUtils.isEmpty(slotId)) {
            if (DEBUG) {
                Log2.error("HCRewardVideoAdNative", "【HC】【RewardVideo】slotId is null");
            }
            notifyError(AdErrorCode.AD_SLOTID_IS_EMPTY.getCode(), AdErrorCode.AD_SLOTID_IS_EMPTY.getMessage());
            return;
        }

        if (DEBUG) {
            Log2.debug("HCRewardVideoAdNative", "【HC】【RewardVideo】starting loadAd, slotId=" + slotId);
        }


        final HcSlotConfig destAdSlot = adSlot;

        // The success path hands the parsed response plus the raw string to handleResponse. The
        // raw string is used only in debug logs.
        AdRequester.requestAd(adSlot, requestInfo, new ResponseCallback<HCAdResponse>() {
            @Override
            public void onSuccess(HCAdResponse hcAdResponse, String response) {
                handleResponse(slotId, destAdSlot, hcAdResponse, requestInfo, response);
            }

            @Override
            public void onFailure(Throwable throwable, final String message) {
                // A timeout gets its own fixed code and message; every other failure keeps the
                // transport's message under the generic protocol error code.
                if (throwable instanceof SocketTimeoutException) {
                    notifyError(AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.getCode(), AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.getMessage());
                } else {
                    notifyError(AdErrorCode.AD_HTTP_PROTOCOL_ERROR.getCode(), message);
                }
            }
        });
    }


    private void handleResponse(String slotId, HcSlotConfig destAdSlot, HCAdResponse hcAdResponse, RequestInfo requestInfo, String response) {
        // A null parse result is reported as missing response data rather than treated as an empty
        // ad list.
        if (hcAdResponse == null) {
            if (DEBUG) {
                Log2.error("HCRewardVideoAdNative", "【HC】【RewardVideo】response data is null, slotId=" + slotId + " response:" + response);
            }
            notifyError(AdErrorCode.AD_RESPONSE_DATA_NULL.getCode(), AdErrorCode.AD_RESPONSE_DATA_NULL.getMessage());
            return;
        }

        List<HCSlotAd> slotAdList = hcAdResponse.slotAdList;
        if (slotAdList != null && !slotAdList.isEmpty()) {
            HCSlotAd destSlotAd = null;
            //查找和SlotId相同的slotAd
            for (HCSlotAd slotAd : slotAdList) {
                if (slotAd != null) {
                    if (TextUtils.equals(slotAd.slotId, slotId)) { //找到页面id相同的
                        destSlotAd = slotAd;
                        break;
                    }
                }
            }
            //如果没有slotId相同的则用第一个
            if (destSlotAd == null) {
                destSlotAd = hcAdResponse.slotAdList.get(0);
            }
            if (destSlotAd == null) {
                if (DEBUG) {
                    Log2.error("HCRewardVideoAdNative", "【HC】【RewardVideo】destSlotAd is null, slotId=" + slotId + " response:" + response);
                }
                notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.getCode(), AdRegistry2.buildCacheKey(destAdSlot, hcAdResponse.code, hcAdResponse.reason));
                return;
            }
            final List<HCAd> adList = destSlotAd.adList;

            //判断hcAdList是否为空
            if (adList != null && !adList.isEmpty()) {
                final List<RewardVideoAd2> rewardAdList = new ArrayList<>();
                // Only decides which error is reported when nothing usable remains. For ads [null,
                // unsupported style] the result is AD_STYLE_NOT_SUPPORT, while ads [null] alone
                // give AD_RESPONSE_DATA_ADLIST_NULL.
                boolean hasInvalidStyle = false;
                for (HCAd hcAd : adList) {
                    if (hcAd == null) {
                        continue;
                    }

                    //不支持的样式过滤
                    if (!AdTypeUtils2.canShowType(adSlot, hcAd.style)) {
                        RunLog.i("hc-sty", "hc reward style is invalid: " + hcAd.style);
                        hasInvalidStyle = true;
                        continue;
                    }

                    //通过反射读取请求的图片宽度，未设置则用屏幕宽度
                    int reqWidth = requestInfo == null ? 0 : (Integer) ReflectInvoker.getFieldValue(requestInfo, "com.elravo.api.RequestInfo", "requestImageWidth", "I");
                    if (reqWidth <= 0) {
                        reqWidth = ScreenUtils.getScreenWidth(SdkContext.getApplicationContext());
                    }
                    HCAdUtil.resolveImageUrls(hcAd, reqWidth, 0);

                    RewardVideoAd2 hcRewardVideoAd = new RewardVideoAd2(adSlot, hcAd);
                    //设置sid
                    hcRewardVideoAd.setSid(hcAdResponse.sid);
                    rewardAdList.add(hcRewardVideoAd);

                    // Runs for each kept ad after its wrapper is created and added.
                    HCAdUtil.bindAdSlot(adSlot, hcAd);
                }
                if (rewardAdList.isEmpty()) {
                    if (DEBUG) {
                        Log2.error("HCRewardVideoAdNative", "【HC】【RewardVideo】hcRewardVideoAdList is null, slotId=" + slotId + " response:" + response);
                    }
                    AdErrorCode errorCode = AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL;
                    if (hasInvalidStyle) {
                        errorCode = AdErrorCode.AD_STYLE_NOT_SUPPORT;
                    }
                    notifyError(errorCode.getCode(), AdRegistry2.buildCacheKey(destAdSlot, hcAdResponse.code, hcAdResponse.reason));
                    return;
                }
                if (DEBUG) {
                    Log2.debug("HCRewardVideoAdNative", "【HC】【RewardVideo】hcRewardVideoAdList is success, slotId=" + slotId);
                }
                // Ads are delivered in response order, minus the null and filtered ones.
                HcCallbackDispatcher.dispatch(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardVideoListener != null) {
                            rewardVideoListener.onAdLoaded(rewardAdList);
                        }
                    }
                });
            } else {
                if (DEBUG) {
                    Log2.error("HCRewardVideoAdNative", "【HC】【RewardVideo】destSlotAd adList is null, slotId=" + slotId + " response:" + response);
                }
                notifyError(AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.getCode(), AdRegistry2.buildCacheKey(destAdSlot, hcAdResponse.code, hcAdResponse.reason));
            }
        } else {
            if (DEBUG) {
                Log2.error("HCRewardVideoAdNative", "【HC】【RewardVideo】response data slotAdList is null, slotId=" + slotId + " response:" + response);
            }
            notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.getCode(), AdRegistry2.buildCacheKey(destAdSlot, hcAdResponse.code, hcAdResponse.reason));
        }
    }

    /**
     * The dispatched runnable skips the callback if the listener field is null when it runs.
     */
    private void notifyError(final int code, final String message) {
        HcCallbackDispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoListener != null) {
                    rewardVideoListener.onError(code, message);
                }
            }
        });
    }

}
