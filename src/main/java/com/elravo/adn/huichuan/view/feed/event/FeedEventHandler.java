package com.elravo.adn.huichuan.view.feed.event;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.adn.huichuan.api.HcSlotConfig;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.utils.BrowserLauncher;
import com.elravo.adn.huichuan.view.AdActionReporter;
import com.elravo.adn.huichuan.view.feed.FeedAd;
import com.elravo.adn.huichuan.view.feed.FeedAdListener;
import com.elravo.api.IDownloadConfirmListener;
import com.elravo.sdk.constant.AdClickAction;
import com.elravo.sdk.download.HCDownloadAdListener;

import java.util.List;

/** Binds a feed ad's views: impression when shown, click tracking and landing page on click. */
public class FeedEventHandler {

    private final FeedAd feedAd;
    private final HcSlotConfig slot;
    private final HCAd ad;
    private IDownloadConfirmListener downloadConfirmListener;
    private HCDownloadAdListener downloadListener;
    private boolean impressed;
    private boolean clicked;

    public FeedEventHandler(FeedAd feedAd, HcSlotConfig slot, HCAd ad) {
        this.feedAd = feedAd;
        this.slot = slot;
        this.ad = ad;
    }

    public void setCustomDownLoadListener(IDownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    public void setDownloadListener(HCDownloadAdListener listener) {
        this.downloadListener = listener;
    }

    public void registerViews(final Context context, final ViewGroup clickableView, List<View> clickViewList, List<View> clickLogoViewList,
                              List<View> clickForbiddenViewList, final String scene, final FeedAdListener listener,
                              boolean checkShake, boolean checkTouchMore, int checkTouchMoreSlop) {
        for (View view : clickViewList) {
            view.setOnClickListener(v -> {
                AdClickAction action = performClick(context, v, true, scene, null);
                listener.onAdClicked(v, action.getUrl(), feedAd, action);
            });
        }
        if (clickLogoViewList != null) {
            for (View view : clickLogoViewList) {
                view.setOnClickListener(v -> {
                    AdClickAction action = performClick(context, v, true, scene, null);
                    listener.onAdCreativeClick(v, action.getUrl(), feedAd, action);
                });
            }
        }
        if (clickForbiddenViewList != null) {
            for (View view : clickForbiddenViewList) {
                view.setOnClickListener(null);
                view.setClickable(false);
            }
        }
        clickableView.post(() -> {
            customImpression();
            listener.onAdShow(feedAd);
            listener.onAdViewVisibleChange(feedAd, clickableView);
        });
    }

    public AdClickAction performClick(Context context, View view, boolean fromUser, String scene, Object extra) {
        if (!clicked) {
            clicked = true;
            AdActionReporter.reportClick(ad, -1);
        }
        String url = ad.getTargetUrl();
        if (!TextUtils.isEmpty(url) && context != null) {
            BrowserLauncher.startBrowser(context, ad.getTitle(), url);
        }
        return new AdClickAction(ad.isDownloadAction() ? 2 : 1, url);
    }

    public void customImpression() {
        if (!impressed) {
            impressed = true;
            AdActionReporter.reportShow(ad);
        }
    }
}
