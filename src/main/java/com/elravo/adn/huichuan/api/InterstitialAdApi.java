/*
 * Loads interstitial ads for one slot and reports the outcome to an InterstitialAdListener. loadAd
 * validates its input, then sends the request through AdRequester. handleResponse picks the
 * matching slot from the response, keeps only ads whose style is supported, sizes their images,
 * and wraps each one in an InterstitialAdItem. Every result, success or error, goes to the
 * listener through HcCallbackDispatcher. The listener and slot fields are shared between loadAd
 * and the later callbacks.
 */
package com.elravo.adn.huichuan.api;

import android.text.TextUtils;

import com.elravo.adn.base.net.ResponseCallback;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.constant.AdTypeUtils2;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.HCAdResponse;
import com.elravo.adn.huichuan.data.HCSlotAd;
import com.elravo.adn.huichuan.net.AdRequester;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.utils.log.Log2;
import com.elravo.adn.huichuan.view.interstital.InterstitialAdItem;
import com.elravo.adn.huichuan.view.interstital.InterstitialAdListener;
import com.elravo.api.RequestInfo;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkContext;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class InterstitialAdApi {
    /**
     * Only the Log2 calls depend on this flag; the RunLog call for unsupported styles runs
     * regardless.
     */
    private static final boolean DEBUG = HcSdkConfig.DEBUG;
    /**
     * Each loadAd call overwrites this field. Dispatched runnables read it when they run, so a
     * pending result from an earlier request reaches whichever listener was set most recently.
     */
    private InterstitialAdListener listener;
    /**
     * Assigned only after the null check, so a call with a null slot leaves the previous slot in
     * place.
     */
    private HcSlotConfig adSlot;

    /**
     * 请求加载广告
     *
     * @param slotConfig   广告位配置
     * @param listener 广告回调监听
     */
    public void loadAd(HcSlotConfig slotConfig, RequestInfo requestInfo, InterstitialAdListener listener) {
        // With no listener there is nowhere to report to, so the call returns without sending a
        // request or reporting an error.
        if (listener == null) {
            return;
        }

        this.listener = listener;

        if (slotConfig == null) {
            if (DEBUG)
                Log2.e("HCInterstitialAdApi", "【HC】【RewardVideo】adSlot is null");
            notifyError(AdErrorCode.AD_HCADSLOT_IS_NULL.getCode(), AdErrorCode.AD_HCADSLOT_IS_NULL.getMessage());
            return;
        }
        adSlot = slotConfig;

        // Declared final so the anonymous callback can capture it; it is later used to match the
        // slot in the response.
        final String slotId = slotConfig.getSlotId();
        if (TextUtils.isEmpty(slotId)) {
            if (DEBUG)
                Log2.e("HCInterstitialAdApi", "【HC】【RewardVideo】slotId is null");
            notifyError(AdErrorCode.AD_SLOTID_IS_EMPTY.getCode(), AdErrorCode.AD_SLOTID_IS_EMPTY.getMessage());
            return;
        }

        if (DEBUG)
            Log2.d("HCInterstitialAdApi", "【HC】【RewardVideo】starting loadAd, slotId=" + slotId);
        // Both the success and failure paths end in a call through HcCallbackDispatcher, so the
        // listener is never called directly from this callback.
        AdRequester.requestAd(slotConfig, requestInfo, new ResponseCallback<HCAdResponse>() {
            @Override
            public void onSuccess(HCAdResponse data, String message) {
                handleResponse(slotId, data, requestInfo, message);
            }

            @Override
            public void onFailure(Throwable err, String message) {
                // A timeout is reported with a fixed code and message; any other failure keeps the
                // requester's own message text.
                if (err instanceof SocketTimeoutException) {
                    notifyError(AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.getCode(), AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.getMessage());
                } else {
                    notifyError(AdErrorCode.AD_HTTP_PROTOCOL_ERROR.getCode(), message);
                }
            }
        });
    }

    private void handleResponse(String slotId, HCAdResponse data, RequestInfo requestInfo, String message) {
        // 处理返回的数据
        if (data == null) {
            if (DEBUG)
                Log2.e("HCInterstitialAdApi", "【HC】【RewardVideo】response data is null, slotId=" + slotId + ": " + message);
            notifyError(AdErrorCode.AD_RESPONSE_DATA_NULL.getCode(), AdErrorCode.AD_RESPONSE_DATA_NULL.getMessage());
            return;
        }

        if (data.slotAdList == null || data.slotAdList.isEmpty()) {
            if (DEBUG)
                Log2.e("HCInterstitialAdApi", "【HC】【RewardVideo】response data slotAdList is null, slotId=" + slotId + ": " + message);
            notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.getCode(), AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.getMessage());
            return;
        }

        // Null entries are skipped, and the first slot whose id matches wins.
        HCSlotAd destSlotAd = null;
        for (HCSlotAd sa : data.slotAdList) {
            if (sa == null) {
                continue;
            }
            if (TextUtils.equals(sa.slotId, slotId)) {
                destSlotAd = sa;
                break;
            }
        }
        // If no slot id matches, the first element is used. That element can itself be null: for a
        // list [null, X] with no match, the result is null and the check below reports it.
        if (destSlotAd == null) {
            destSlotAd = data.slotAdList.get(0);
        }

        if (destSlotAd == null) {
            if (DEBUG)
                Log2.e("HCInterstitialAdApi", "【HC】【RewardVideo】destSlotAd is null, slotId=" + slotId + ": " + message);
            notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.getCode(), AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.getMessage());
            return;
        }
        if (destSlotAd.adList == null || destSlotAd.adList.isEmpty()) {
            if (DEBUG)
                Log2.e("HCInterstitialAdApi", "【HC】【RewardVideo】destSlotAd adList is null, slotId=" + slotId + ": " + message);
            notifyError(AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.getCode(), AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.getMessage());
            return;
        }

        final List<InterstitialAdItem> adItems = new ArrayList<>();
        boolean styleInvalid = false;
        // Null ads are dropped silently. Ads with an unsupported style are dropped but recorded,
        // so an empty result can say why it is empty.
        for (HCAd ha : destSlotAd.adList) {
            if (ha == null) {
                continue;
            }
            if (!AdTypeUtils2.isInterstitialStyleSupported(ha.style)) {
                RunLog.i("hc-sty", "hc interstitial style is invalid: " + ha.style);
                styleInvalid = true;
                continue;
            }
            // The image width is the request's requestImageWidth when it is positive, and the
            // screen width otherwise. For example, a width of 0 falls back to a screen width such
            // as 1080. It is recomputed for every ad.
            int r = 0;
            if(requestInfo != null){
                r = (int) ReflectInvoker.getFieldValue(requestInfo, "com.elravo.api.RequestInfo", "requestImageWidth", "I");
            }
            if (r <= 0) {
                r = ScreenUtils.getScreenWidth(SdkContext.getApplicationContext());
            }
            HCAdUtil.fitImageSize(ha, r, 0);
            InterstitialAdItem item = new InterstitialAdItem(adSlot, ha);
            // Every item gets the same sid, taken from the whole response.
            item.setSid(data.sid);
            adItems.add(item);
        }
        if (adItems.isEmpty()) {
            if (DEBUG)
                Log2.e("HCInterstitialAdApi", "【HC】【RewardVideo】hcRewardVideoAdList is null, slotId=" + slotId + ": " + message);
            AdErrorCode errorCode = AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL;
            // If at least one ad was rejected for its style, the style error is reported; if every
            // entry was null, the empty-list error is reported.
            if (styleInvalid) {
                errorCode = AdErrorCode.AD_STYLE_NOT_SUPPORT;
            }
            notifyError(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        if (DEBUG)
            Log2.d("HCInterstitialAdApi", "【HC】【RewardVideo】hcRewardVideoAdList is success, slotId=" + slotId);
        // On success the listener receives a single onAdLoaded call carrying every accepted item.
        HcCallbackDispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                if (InterstitialAdApi.this.listener != null) {
                    InterstitialAdApi.this.listener.onAdLoaded(adItems);
                }
            }
        });
    }

    /**
     * Code and message are final so the runnable can capture them. The listener is checked when
     * the runnable runs, not when the error is raised.
     */
    private void notifyError(final int code, final String message) {
        HcCallbackDispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                if (InterstitialAdApi.this.listener != null) {
                    InterstitialAdApi.this.listener.onError(code, message);
                }
            }
        });
    }
}
