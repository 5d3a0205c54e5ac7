/*
 * Describes a loaded ad that wraps a raw entity of type T. It offers feed, interstitial and draw
 * rendering, click registration, timing, descriptive metadata, a cache flag, event and dislike
 * listeners, and cleanup through destroy.
 */
package com.meltezo.base.sdk.ad.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.callback.AdEventListener;
import com.meltezo.base.sdk.ad.callback.DislikeListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.List;

public interface CAdData<T> {

    // 获取 Config
    BaseAdRequestConfig getConfig();

    // 渲染信息流
    void renderTemplate(ViewGroup container);

    // 渲染插屏
    void renderScreen(Activity activity);

    // 渲染视频插屏
    void renderDraw(ViewGroup container);

    /**
     * 获得原始数据结构
     */
    T getAdEntity();

    /**
     * The clickViews and creativeViews lists are separate parameters, so an implementation can
     * handle the two groups of views differently.
     */
    void registerClickView(Activity activity, ViewGroup parent, List<View> clickViews, List<View> creativeViews);

    /**
     * The creation time comes from the implementation, while the load time is pushed in from
     * outside through setLoadTime.
     */
    long getCreateTime();

    void setLoadTime(long time);

    void resume();

    @RenderType
    int getRenderType();

    @AdType
    int getAdType();

    String getImageUrl();

    String getTitle();

    String getDesc();

    String getSource();

    @MaterialType
    int getMaterialType();

    void destroy();

    /**
     * The cache flag is read and written only through this getter and setSetCache pair.
     */
    boolean isCache();

    void setCache(boolean isCache);

    void setAdEventListener(AdEventListener adEventListener);

    void setDislikeListener(DislikeListener dislikeListener);

    InteractionType getInteractionType();

    /**
     * The click behaviour of an ad; UNKNOWN covers any case that maps to none of the other values.
     */
    enum InteractionType {
        HTML,
        DOWNLOAD,
        MINI_PROGRAM,
        DIAL,
        DEEP_LINK,
        UNKNOWN,
    }
}
