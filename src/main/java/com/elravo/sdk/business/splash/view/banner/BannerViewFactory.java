/*
 * Creates a BannerView and binds the banner strategy, banner info and style to it before
 * returning, so callers receive a populated view.
 */
package com.elravo.sdk.business.splash.view.banner;

import android.content.Context;

import com.elravo.sdk.business.splash.strategy.AdBannerStrategy;

public class BannerViewFactory {

    public BannerView createBannerView(Context context, Object bannerInfo, AdBannerStrategy bannerStrategy, String style) {
        BannerView bannerView = new BannerView(context);

        bannerView.bindData(bannerStrategy, bannerInfo, style);

        return bannerView;
    }
}
