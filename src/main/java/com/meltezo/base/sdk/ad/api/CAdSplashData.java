/*
 * Describes a loaded splash ad: how to render it into a container, its config, its raw entity of
 * type T, load and creation times, its type code, a splash listener and a cache flag.
 */
package com.meltezo.base.sdk.ad.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.callback.SplashAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

public interface CAdSplashData<T> {

    /**
     * Rendering needs both the hosting Activity and the ViewGroup to draw into.
     */
    void renderSplash(Activity activity, ViewGroup container);

    BaseAdRequestConfig getConfig();

    T getAdEntity();

    void setLoadTime(long time);

    long getCreateTime();

    @AdType
    int getAdType();

    void setSplashAdListener(SplashAdListener adListener);

    boolean isCache();

    void setCache(boolean isCache);
}
