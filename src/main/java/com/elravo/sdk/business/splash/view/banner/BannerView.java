package com.elravo.sdk.business.splash.view.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.elravo.sdk.business.splash.strategy.AdBannerStrategy;
import com.elravo.sdk.business.splash.view.AdViewFactory;

/** Splash click banner: the default banner showing the banner text. */
public class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
    }

    public void bindData(AdBannerStrategy strategy, Object bannerInfo, String style) {
        removeAllViews();
        addView(AdViewFactory.createDefaultBanner(getContext(), bannerInfo instanceof String ? (String) bannerInfo : null));
    }
}
