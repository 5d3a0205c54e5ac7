/*
 * Tries a list of ad ids one at a time, moving to the next only when the current one fails, and
 * reports the first success or a single final failure to call. load() builds a request config for
 * the id at loadPos and asks either SplashAdCacheManager or AdSdkV2 for the ad. Failures go
 * through next(), which advances loadPos and calls load() again until the list is used up.
 * release() nulls call and ids, so any later result does nothing.
 */
package com.meltezo.adv2.loader;

import android.app.Activity;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.callback.CacheCallBack;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.helper.AdSplashCacheV2;
import com.meltezo.adv2.model.cache.SplashAdCacheManager;
import com.meltezo.adv2.utils.BArr;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.DCall;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;
import com.meltezo.base.sdk.util.GsonUtils;

import java.util.List;

public class SplashAdLoader {

    private Activity activity;
    private AdCallBack call;
    /**
     * Index into ids of the id being tried; only next() advances it.
     */
    private int loadPos;
    private List<Integer> ids;
    private AdEntity adEntity;
    private BaseAdRequestConfig baseAdRequestConfig;
    /**
     * Size captured at construction, because release() clears ids.
     */
    private int allCount;

    private boolean isUseCache;
    /**
     * Optional; it is told each single id whose load failed, while call only hears the final
     * outcome.
     */
    private DCall<Integer> failCall;

    public SplashAdLoader(Activity activity,
                          AdCallBack call,
                          AdEntity adEntity,
                          List<Integer> ids,
                          BaseAdRequestConfig baseAdRequestConfig,
                          boolean isUseCache) {
        this.activity = activity;
        this.call = call;
        this.ids = ids;
        this.allCount = ids.size();
        this.adEntity = adEntity;
        this.baseAdRequestConfig = baseAdRequestConfig;
        this.isUseCache = isUseCache;
    }

    public void setFailCall(DCall<Integer> failCall) {
        this.failCall = failCall;
    }

    public void load() {
        // An empty list fails straight away; if call is null, no report is made.
        if (BArr.empty(ids)) {
            if (call != null) {
                call.onAdFail("ids is null");
                release();
            }
            return;
        }
        AdEntity.AdInfo inf = AdSplashCacheV2.getInstance().getAdInfoById(adEntity, ids.get(loadPos));
        if (inf == null) {
            ALog.d("adSdk **** 打底广告策略为空 inf == null");
            call.onAdFail("load fail");
        }
        BaseAdRequestConfig config = BaseAdRequestConfig.buildConfig(inf, baseAdRequestConfig);
        // Every request made here is marked as a default ad.
        config.setDefaultAd(true);
        if (isUseCache) {
            SplashAdCacheManager.getInstance().getSplashAd(config, true, new CacheCallBack<CAdSplashData>() {
                @Override
                public void loaded(CAdSplashData top) {
                    if (SplashAdLoader.this.call != null) {
                        ALog.d("adSdk **** splash load suc" + (top.isCache() ? " cache " : " ") + inf.type);
                        SplashAdLoader.this.call.onAdLoad(top);
                        SplashAdLoader.this.release();
                    }
                }

                @Override
                public void noCache() {
                    // Checking ids guards against a callback that arrives after release() has set
                    // it to null.
                    if (ids != null && ids.size() != 0) {
                        next();
                    }
                }

                @Override
                public void loadMore(int sort) {
                }

                @Override
                public void noConfig() {
                }
            });
        } else {
            long startTime = System.currentTimeMillis();
            AdSdkV2.instance().loadSplash(activity, config, new AdCallBack<CAdSplashData>() {
                @Override
                public void onAdLoad(CAdSplashData adCallData) {
                    if (call != null) {
                        ALog.d("adSdk **** splash load suc " + inf.type);
                        call.onAdLoad(adCallData);
                        release();
                    }
                }

                @Override
                public void onAdFail(String errorMsg) {
                    // the failed ad id is passed after '@' in the error message
                    if (failCall != null && errorMsg != null && errorMsg.split("@").length == 2) {
                        int id = Integer.parseInt(errorMsg.split("@")[1]);
                        failCall.back(id);
                    }
                    if (ids != null && ids.size() != 0) {
                        ALog.d("adSdk **** load fail " + inf.type + ":" + errorMsg);
                        next();
                    }
                }
            });
        }
    }

    private void next() {
        loadPos += 1;
        // Example: with three ids, the third failure brings loadPos to 3, so the whole list is
        // reported as JSON in one onAdFail.
        if (loadPos >= allCount) {
            if (call != null) {
                call.onAdFail("fail:" + GsonUtils.gson().toJson(ids));
                release();
            }
        } else {
            load();
        }
    }

    public void release() {
        // Nulling call is what stops later callbacks; clearing ids also empties the list object
        // the constructor received.
        call = null;
        activity = null;
        if (ids != null) {
            ids.clear();
            ids = null;
        }
    }

}
