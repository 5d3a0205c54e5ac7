/*
 * Sends one feedback URL and records its progress as ad-task events and stats. dispatch first
 * reports the start, then passes the first request to ThreadManager.execute. Each failed response
 * triggers another attempt while the retry counter is positive, and the final success or exhausted
 * failure is reported once, with the last status code. The counter belongs to the handler, so each
 * URL that FeedbackManager creates a handler for gets its own retry budget.
 */
package com.elravo.adn.huichuan.feedback;

import com.elravo.adn.huichuan.api.HcSdkConfig;
import com.elravo.adn.huichuan.utils.log.Log2;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class FeedbackHandler {
    private static final boolean DEBUG = HcSdkConfig.DEBUG;
    private static final String TAG = "HCFeedBackHandler";
    /**
     * Remaining extra attempts. A value of 2 allows up to three requests in total before failure
     * is reported.
     */
    private AtomicInteger retryCount;
    private String url;

    public FeedbackHandler(int retryCount, String url) {
        this.retryCount = new AtomicInteger(retryCount);
        this.url = url;
    }

    public void dispatch(FeedbackParams feedbackParams) {
        // Start events are recorded before the request is queued, so they come before any result
        // events for the same params.
        reportStart(feedbackParams);
        requestUrl(this.url, feedbackParams);
    }

    private void requestUrl(final String feedbackUrl, final FeedbackParams feedbackParams) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                FeedbackHandler.this.doRequest(feedbackUrl, false, feedbackParams);
            }
        });
    }

    /**
     * isRetry only changes debug logging; every attempt gets the same URL and params.
     */
    private void doRequest(final String feedbackUrl, boolean isRetry, final FeedbackParams feedbackParams) {
        if (DEBUG) {
            Log2.debug(TAG, "\u3010HC\u3011\u3010FeedBack\u3011invoke url=" + feedbackUrl);
            Log2.debug(TAG, "\u3010HC\u3011\u3010FeedBack\u3011invoke isRetry=" + isRetry);
        }
        FeedbackSender.send(feedbackUrl, new FeedbackCallback() {
            @Override
            public void onResult(boolean success, int statusCode) {
                if (success) {
                    if (FeedbackHandler.DEBUG) {
                        Log2.debug(FeedbackHandler.TAG, "\u3010HC\u3011\u3010FeedBack\u3011success url=" + feedbackUrl);
                    }
                    FeedbackHandler.this.reportResult(feedbackParams, true, statusCode);
                } else if (FeedbackHandler.this.retryCount.get() > 0) {
                    FeedbackHandler.this.retryCount.decrementAndGet();
                    FeedbackHandler.this.doRequest(feedbackUrl, true, feedbackParams);
                } else {
                    if (FeedbackHandler.DEBUG) {
                        Log2.error(FeedbackHandler.TAG, "\u3010HC\u3011\u3010FeedBack\u3011retry complete fail url=" + feedbackUrl);
                    }
                    FeedbackHandler.this.reportResult(feedbackParams, false, statusCode);
                }
            }
        });
    }

    private void reportStart(FeedbackParams feedbackParams) {
        // Nothing is recorded unless the ad, its engine and its AdnInfo are all present;
        // reportEvent reads AdnInfo without its own null check.
        if (feedbackParams == null || feedbackParams.getAd() == null || feedbackParams.getEngine() == null || feedbackParams.getAdnInfo() == null) {
            return;
        }
        reportEvent(feedbackParams, getStartCode(feedbackParams), feedbackParams.getAdnInfo());
        // 209 is recorded for every type, even when getStartCode gives -1 and the type-specific
        // event is skipped.
        reportEvent(feedbackParams, 209, feedbackParams.getAdnInfo());
        SchemeJumpParams schemeParams = feedbackParams.getSchemeParams();
        WaStatsHelper.statHcFbReq(feedbackParams.getEngine(), feedbackParams.getAdnInfo(), feedbackParams.getType(), schemeParams == null ? null : String.valueOf(schemeParams.getAppCode()));
    }

    private void reportResult(FeedbackParams feedbackParams, boolean success, int statusCode) {
        if (feedbackParams == null || feedbackParams.getAd() == null || feedbackParams.getEngine() == null || feedbackParams.getAdnInfo() == null) {
            return;
        }
        if (success) {
            reportEvent(feedbackParams, getSuccessCode(feedbackParams), feedbackParams.getAdnInfo());
            // Success pairs the type-specific code with 210, and failure pairs it with 211. For
            // type 2, a success records 207 then 210.
            reportEvent(feedbackParams, 210, feedbackParams.getAdnInfo());
        } else {
            reportEvent(feedbackParams, getFailCode(feedbackParams), feedbackParams.getAdnInfo());
            reportEvent(feedbackParams, 211, feedbackParams.getAdnInfo());
        }
        // The handler's own URL is reported with the result, which tells results apart when one
        // params object is dispatched to several handlers.
        WaStatsHelper.statHcFbRes(feedbackParams.getEngine(), feedbackParams.getAdnInfo(), feedbackParams.getType(), success, statusCode, this.url);
    }

    /**
     * Only types 1, 2 and 9 have start codes (200, 206, 203); any other type gets -1, which
     * reportEvent ignores. The success and fail lookups below follow the same pattern.
     */
    private int getStartCode(FeedbackParams feedbackParams) {
        int type = feedbackParams.getType();
        if (type != 1) {
            if (type == 2) {
                return 206;
            }
            return type != 9 ? -1 : 203;
        }
        return 200;
    }

    private int getSuccessCode(FeedbackParams feedbackParams) {
        int type = feedbackParams.getType();
        if (type != 1) {
            if (type == 2) {
                return 207;
            }
            return type != 9 ? -1 : 204;
        }
        return 201;
    }

    private int getFailCode(FeedbackParams feedbackParams) {
        int type = feedbackParams.getType();
        if (type != 1) {
            if (type == 2) {
                return 208;
            }
            return type != 9 ? -1 : 205;
        }
        return 202;
    }

    private void reportEvent(FeedbackParams feedbackParams, int eventCode, AdnInfo adnInfo) {
        // A negative code marks a type without its own event, and it is dropped here.
        if (feedbackParams.getEngine() == null || eventCode < 0) {
            return;
        }
        // The event arguments are the ADN id string and the placement id, in that order.
        feedbackParams.getEngine().recordAdTaskEvent(eventCode, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
    }
}
