/*
 * Wraps a view-type ad in a ViewShowDetector frame that reports when the banner first becomes
 * visible. The frame is sized in pixels from the ad data's dip width and height. An optional
 * alternate view from the adapter is overlaid in a corner chosen by the ad's layout type. The
 * first visibility report calls the adapter's onNoahShow once per BannerAd, guarded by exposed. A
 * long press on the frame calls showNoahDevView and then reportException.
 */
package com.elravo.sdk.business.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.elravo.api.BaseAd;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.ViewAdapter;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.util.ViewUtils;

public class BannerAd extends com.elravo.api.BaseAd implements ViewShowDetector.ViewShowListener {

    /**
     * Set on the first show report and never reset, so later frames for the same ad do not report
     * again.
     */
    protected boolean exposed;

    public BannerAd(AdAdapter adAdapter) {
        super(adAdapter);
    }

    /**
     * Every call builds a new detector around the same ad view. Returns null when the adapter has
     * no view. mAdapter must be a ViewAdapter, or the cast throws.
     */
    public View getView() {
        ViewAdapter viewAdapter = (ViewAdapter) mAdapter;
        View adView = viewAdapter.getView();
        if (adView == null) {
            return null;
        }

        // The view is detached from any earlier parent first, because Android rejects adding a
        // view that already has a parent.
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }

        ViewShowDetector viewShowDetector = new ViewShowDetector(AdContextBase.getApplicationContext());
        viewShowDetector.addView(adView, ViewUtils.dip2px(AdContextBase.getApplicationContext(), viewAdapter.getAdData().getWidth()) ,ViewUtils.dip2px(AdContextBase.getApplicationContext(),viewAdapter.getAdData().getHeight()));
        viewShowDetector.setViewShowListener(this);
        viewShowDetector.setBaseViewListener(new TouchInterceptor.InterceptListener() {
            @Override
            public void onLongPressed() {
                showNoahDevView();
                reportException();
            }
        });

        int positon = viewAdapter.getAdData().getLayoutType();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravityFor(positon);

        View altView = viewAdapter.getAltView();
        if (altView != null) {
            viewShowDetector.addView(altView, layoutParams);
        }
        return viewShowDetector;
    }

    /**
     * Maps 0 to 3 onto the corners clockwise from top-left. Any other value, for example 7, falls
     * back to top-right, the same as 1.
     */
    private int gravityFor(int layoutType) {
        switch (layoutType) {
            case 0:
                return Gravity.LEFT | Gravity.TOP;
            case 1:
                return Gravity.RIGHT | Gravity.TOP;
            case 2:
                return Gravity.RIGHT | Gravity.BOTTOM;
            case 3:
                return Gravity.LEFT | Gravity.BOTTOM;
            default:
                return Gravity.RIGHT | Gravity.TOP;
        }
    }

    @Override
    public void onViewShown() {
        if (!exposed) {
            this.exposed = true;
            this.mAdapter.onNoahShow();
        }
    }
}
