package com.elravo.sdk.business.splash;

import android.content.Context;
import android.view.View;

import com.elravo.sdk.business.splash.view.AdViewFactory;

/** Splash click banner: the container view and its margins. */
public class SdkAdverConfigManager {
    private static final SdkAdverConfigManager INSTANCE = new SdkAdverConfigManager();

    public static SdkAdverConfigManager getInstance() {
        return INSTANCE;
    }

    /** The default banner (tagged "default_banner_tag"); no server banner template is kept here. */
    public View getBannerContainerStrategy(Context context, boolean templateStyle, String style, Object bannerInfo) {
        View banner = AdViewFactory.createDefaultBanner(context, "点击跳转详情页或第三方应用");
        banner.setTag("default_banner_tag");
        return banner;
    }

    /** Fills left, bottom, right, top margins of the banner (none for the default one). */
    public void getBannerViewSpace(Context context, int[] space) {
        for (int i = 0; i < space.length; i++) {
            space[i] = 0;
        }
    }
}
