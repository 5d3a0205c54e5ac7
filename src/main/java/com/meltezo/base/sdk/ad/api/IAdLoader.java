/*
 * A contract for asynchronous ad loading. Each method takes a request config and reports the
 * outcome through an AdCallBack typed to the kind of ad.
 */
package com.meltezo.base.sdk.ad.api;

import android.app.Activity;

import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

public interface IAdLoader {

    /**
     * Only the splash load takes an Activity.
     */
    void loadSplash(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdSplashData> callBack);

    void loadInsertAd(BaseAdRequestConfig config, AdCallBack<CAdData> callBack);

    void loadVideo(BaseAdRequestConfig config, AdCallBack<CAdVideoData> callBack);
}
