/*
 * Handles clicks and the first exposure of an ad, while subclasses add the actual creative as
 * children. A click runs handleClick, which reports the click according to the ad's action and
 * then calls the listener's onAdClicked through reflection. The first attach to a window calls
 * onAdShown and posts a feedback report that measures this view.
 */
package com.elravo.adn.huichuan.view.natives;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.HCAdAction;
import com.elravo.adn.huichuan.feedback.FeedbackManager;
import com.elravo.adn.huichuan.feedback.FeedbackParamsBuilder;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.view.AdActionReporter;
import com.elravo.api.IAdInteractionListener;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.List;

public class NativeAdView extends FrameLayout {
    private final IAdInteractionListener listener;
    protected final HCAd ad;
    /**
     * Set on the first attach, so attaching the same view again reports nothing more.
     */
    private boolean shownReported = false;
    protected boolean masked;

    public NativeAdView(boolean masked, Context context, IAdInteractionListener listener, HCAd ad) {
        super(context);
        this.masked = masked;
        this.listener = listener;
        this.ad = ad;

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyAdClicked(ad, listener);
            }
        });
    }

    private static void notifyAdClicked(HCAd ad, final IAdInteractionListener adListener) {
        handleClick(ad, new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    ReflectInvoker.invokeInterface(adListener, new Object[]{ -1 }, "com.elravo.api.IAdInteractionListener", "onAdClicked", "(I)V");
                }
            }
        });
    }

    /**
     * Returns without running the callback when the ad has no target URLs or no action. For tab,
     * the click is reported with -1 when there is a single URL and 0 otherwise, provided the first
     * URL is not empty. For download, it is reported with 1 when a download URL is found. Other
     * action values report nothing but still run the callback, which must be non-null.
     */
    public static void handleClick(HCAd ad, Runnable clickCallback) {
        List<String> destUrlList = ad.turlList;
        if (destUrlList == null || destUrlList.isEmpty()) {
            Log.d("splashCore", "[sdk_hc] onAdClick destUrlList 为空");
            return;
        }

        HCAdAction hcAdAction = ad.ad_action;
        if (hcAdAction == null || hcAdAction.action == null) {
            Log.d("splashCore", "[sdk_hc] onAdClick hcAdAction 无效");
            return;
        }

        if (TextUtils.equals("tab", hcAdAction.action)) {
            if (!TextUtils.isEmpty(destUrlList.get(0))) {
                AdActionReporter.reportClick(ad, destUrlList.size() == 1 ? -1 : 0);
            }
        } else if (TextUtils.equals("download", hcAdAction.action)) {
            String reportUrl = AdActionReporter.getDownloadUrl(destUrlList);
            if (!TextUtils.isEmpty(reportUrl)) {
                AdActionReporter.reportClick(ad, 1);
            }
        }

        clickCallback.run();
    }

    /**
     * The view may be null, as statsAdShow passes it. The retry count and type are fixed.
     */
    public static void reportFeedback(HCAd ad, View view) {
        FeedbackManager.sendFeedback(
                new FeedbackParamsBuilder()
                        .setAd(ad)
                        .setRetryCount(2)
                        .setType(1)
                        .setExtraInfo(HCAdUtil.buildViewExposure(view))
                        .build());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shownReported) {
            shownReported = true;
            if (listener != null) {
                ReflectInvoker.invokeInterface(listener, new Object[]{ -1 }, "com.elravo.api.IAdInteractionListener", "onAdShown", "(I)V");
            }

            // Posting lets the report run after the current attach pass, once the view has usually
            // been laid out, so the exposure built from it reflects its size.
            post(new Runnable() {
                @Override
                public void run() {
                    reportFeedback(ad, NativeAdView.this);
                }
            });
        }
    }
}
