/*
 * Frame layout that hosts the adapter's ad-choices view. setNativeAd replaces any current view and
 * gives the new one full-size layout params only if it has none. It then adds the view and lets
 * the adapter bind to it. destroy removes the view again.
 */
package com.elravo.sdk.business.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;

public class NativeAdView extends FrameLayout {

    private View adView;

    public NativeAdView(Context context) {
        this(context , null);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null adapter or a missing choices view leaves the current child untouched.
     */
    public void setNativeAd(NativeAdAdapter adapter){
        if(adapter == null){
            return;
        }

        View adView = adapter.getAdChoicesView();
        if(adView == null){
            return;
        }

        if(this.adView != null){
            destroy();
        }

        this.adView = adView;

        if(adView.getLayoutParams() == null){
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }

        addView(adView);

        adapter.setNativeAdToChoiceView(adView);
    }

    public void destroy(){
        removeView(adView);
        adView = null;
    }
}
