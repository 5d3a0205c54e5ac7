/*
 * Requests feed ads for one slot and turns the response into FeedAdImpl objects for a
 * FeedAdCallback. load checks its inputs and starts an async request through AdRequester. The
 * response then goes to dealResponseData, which picks the slot entry, filters ads by style, sizes
 * image URLs and wraps each ad. Success and most errors reach the listener through
 * HcCallbackDispatcher. The listener is held in a field that the async callbacks read when they
 * fire, so load must be called before any result can be delivered.
 */
package com.elravo.adn.huichuan.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elravo.adn.base.net.ResponseCallback;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.constant.AdErrorRegistry;
import com.elravo.adn.huichuan.constant.AdTypeUtils2;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.HCAdResponse;
import com.elravo.adn.huichuan.data.HCSlotAd;
import com.elravo.adn.huichuan.net.AdRequester;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.view.feed.FeedAdCallback;
import com.elravo.adn.huichuan.view.feed.FeedAdImpl;
import com.elravo.api.RequestInfo;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.iso.ReflectInvoker;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Feed广告加载器.
 */
public class HcFeedAdLoader {

    /**
     * Read when a callback fires, not when the request starts, so a second load on the same
     * instance sends any pending result to the newer listener.
     */
    private FeedAdCallback feedListener;

    /**
     * Validation failures report through notifyError and stop before any network work; only a
     * config with a non-empty slot id reaches AdRequester.
     */
    public void load(final Context context, boolean splashLogo, String hotSpot, final HcSlotConfig slotConfig,
                     RequestInfo requestInfo, Map<String, String> extras, FeedAdCallback feedListener) {

        // Without a listener nothing could be reported, so it returns silently and leaves the
        // field unchanged.
        if (feedListener == null) {
            return;
        }
        this.feedListener = feedListener;
        if (slotConfig == null) {
            notifyError(AdErrorCode.AD_HCADSLOT_IS_NULL.getCode(), AdErrorCode.AD_HCADSLOT_IS_NULL.getMessage());
            return;
        }

        if (TextUtils.isEmpty(slotConfig.getSlotId())) {
            notifyError(AdErrorCode.AD_SLOTID_IS_EMPTY.getCode(), AdErrorCode.AD_SLOTID_IS_EMPTY.getMessage());
            return;
        }

        AdRequester.requestAdAsync(slotConfig, requestInfo, splashLogo, hotSpot, extras,
                new ResponseCallback<HCAdResponse>() {
                    @Override
                    public void onSuccess(HCAdResponse response, String logInfo) {
                        dealResponseData(context, response, slotConfig, logInfo);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String logInfo) {
                        Log.d("NoahTmpDebug", "hc adError " + logInfo);
                        // A SocketTimeoutException is reported as a protocol timeout; every other
                        // throwable, including a null one, is reported as a generic protocol
                        // error.
                        if (throwable instanceof SocketTimeoutException) {
                            notifyError(AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.getCode(),
                                    AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.getMessage());
                        } else {
                            notifyError(AdErrorCode.AD_HTTP_PROTOCOL_ERROR.getCode(),
                                    AdErrorCode.AD_HTTP_PROTOCOL_ERROR.getMessage());
                        }
                    }
                });
    }


    //处理广告数据
    private void dealResponseData(Context context, HCAdResponse response, final HcSlotConfig slotConfig,
                                  String logInfo) {

        if (response == null) {
            notifyError(AdErrorCode.AD_RESPONSE_DATA_NULL.getCode(),
                    AdErrorCode.AD_RESPONSE_DATA_NULL.getMessage());
            return;
        }

        List<HCSlotAd> hcSlotAdList = response.slotAdList;
        if (hcSlotAdList == null || hcSlotAdList.isEmpty()) {
            RunLog.i("hc-sty", "dealResponseData hcSlotAdList is empty: " + logInfo);
            // The message passed here is not a fixed text; it is built by AdErrorRegistry from the
            // slot config plus the server's code and reason.
            notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.getCode(),
                    AdErrorRegistry.buildCacheKey(slotConfig, response.code, response.reason));
            return;
        }

        // Prefers the entry whose slotId equals the requested id and skips null entries; with no
        // match it takes the first entry, even if that entry is null, which the next check
        // catches.
        HCSlotAd destSlotAd = null;
        for (HCSlotAd slotAd : hcSlotAdList) {
            if (slotAd == null) {
                continue;
            }
            if (TextUtils.equals(slotAd.slotId, slotConfig.getSlotId())) {
                destSlotAd = slotAd;
                break;
            }
        }
        if (destSlotAd == null) {
            destSlotAd = response.slotAdList.get(0);
        }

        if (destSlotAd == null) {
            RunLog.i("hc-sty", "dealResponseData destSlotAd is empty: " + logInfo);
            notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.getCode(),
                    AdErrorRegistry.buildCacheKey(slotConfig, response.code, response.reason));
            return;
        }
        // An ad_forbidden value of exactly "1" notifies the listener of the state change, but
        // processing continues and any ads present are still delivered.
        if (destSlotAd.extInfo != null) {
            if (destSlotAd.extInfo.ad_forbidden != null
                    && feedListener != null) {
                if (destSlotAd.extInfo.ad_forbidden.equals("1")) {
                    feedListener.onAdStateChanged(true);
                }
            }
        }
        List<HCAd> adList = destSlotAd.adList;

        if (adList == null || adList.isEmpty()) {
            RunLog.i("hc-sty", "dealResponseData adList is empty: " + logInfo);
            notifyError(AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.getCode(),
                    AdErrorRegistry.buildCacheKey(slotConfig, response.code, response.reason));
            return;
        }
        // Records whether any ad was dropped for its style, so an empty result can be reported as
        // unsupported style rather than as an empty list.
        boolean isStyleInValid = false;
        final List feedAds = new ArrayList<>();
        for (HCAd ad : adList) {
            if (!AdTypeUtils2.isTypeAllowed(ad.style)) {
                isStyleInValid = true;
                RunLog.i("hc-sty", "hc feed style is invalid: " + ad.style);
                continue;
            }
            RequestInfo requestInfo = slotConfig.getRequestInfo();
            // Width comes from the RequestInfo requestImageWidth field, read by reflection; a
            // missing RequestInfo or a value of 0 or less falls back to the screen width.
            int imageWidth = requestInfo == null ? 0
                    : (Integer) ReflectInvoker.getFieldValue(requestInfo, "com.elravo.api.RequestInfo", "requestImageWidth", "I");
            if (imageWidth <= 0) {
                imageWidth = ScreenUtils.getScreenWidth(context);
            }

            HCAdUtil.resolveImageUrls(ad, imageWidth, 0);
            FeedAdImpl feedAd = new FeedAdImpl(slotConfig, ad);
            // Each wrapper gets the response-level sid, so every ad from one response carries the
            // same sid.
            feedAd.setSid(response.sid);
            feedAds.add(feedAd);
        }

        if (CollectionUtils.isEmpty(feedAds)) {
            // Example: three ads that all fail isTypeAllowed give AD_STYLE_NOT_SUPPORT, while a
            // list that yields no ads without any style rejection gives
            // AD_RESPONSE_DATA_ADLIST_NULL. This error calls onError directly on the current
            // thread, not through HcCallbackDispatcher.
            AdErrorCode errorCode;
            if (isStyleInValid) {
                errorCode = AdErrorCode.AD_STYLE_NOT_SUPPORT;
            } else {
                errorCode = AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL;
            }
            if (feedListener != null) {
                feedListener.onError(errorCode.getCode(), errorCode.getMessage());
            }
        } else {
            HcCallbackDispatcher.dispatch(new Runnable() {
                @Override
                public void run() {
                    if (feedListener != null) {
                        feedListener.onAdsReceived(feedAds);
                    }
                }
            });
        }

    }

    /**
     * Every error path in load and the response checks uses this method, so the listener is called
     * on whatever thread HcCallbackDispatcher uses. The listener is re-read inside run.
     */
    private void notifyError(final int errorCode, final String errorMessage) {
        HcCallbackDispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                if (feedListener != null) {
                    feedListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

}
