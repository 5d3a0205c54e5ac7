/*
 * Keeps a pool of KsNativeAd objects fetched through KsAdSDK for one position and hands them out
 * to callers. loadAd serves from the pool when it holds an ad and starts a background fetch while
 * the pool holds fewer than the configured count; otherwise it queues the caller's callback and
 * fetches. Waiting callbacks form a FIFO list, and each fetch result, whether ads, an empty list
 * or an error, goes to the oldest one. Ads beyond what the waiting callback takes stay in the
 * pool.
 */
package com.meltezo.adsdkgroup.ks;

import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

public class KS {
    private BaseAdRequestConfig adConfig;
    private List<KsNativeAd> ads;
    private List<AdCallBack<KsNativeAd>> callBacks;

    public KS(BaseAdRequestConfig adRequestConfig) {
        this.adConfig = adRequestConfig;
        callBacks = new ArrayList<>();
    }

    public synchronized void loadAd(AdCallBack<KsNativeAd> myCallBack) {
        // Example: pool of 2 and adCount 3; one ad is handed out, leaving 1 < 3, so a fetch with
        // no callback refills the pool.
        if (ads != null && ads.size() > 0) {
            myCallBack.onAdLoad(ads.remove(0));
            if (ads.size() < adConfig.getAdCount()) {
                loadADs(adConfig.getPosId(), null);
            }
        } else {
            loadADs(adConfig.getPosId(), myCallBack);
        }
    }

    private synchronized void loadADs(String adId, AdCallBack<KsNativeAd> myCallBack) {
        if (myCallBack != null) {
            callBacks.add(myCallBack);
        }
        if (adId == null || adId.length() == 0) {
            if (myCallBack != null) {
                myCallBack.onAdFail("adId is null!!!");
            }
            return;
        }
        // The posId must parse as a long; a non-numeric id throws NumberFormatException from
        // parseLong.
        KsScene scene = new KsScene.Builder(Long.parseLong(adId)).build();
        scene.setAdNum(1);
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (callBacks != null && callBacks.size() > 0) {
                    AdCallBack<KsNativeAd> callBack = callBacks.remove(0);
                    if (callBack != null) {
                        callBack.onAdFail("load ks ad fail !!!" + msg);
                    }
                }
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // The pool is created lazily on the first load result.
                if (ads == null) {
                    ads = new ArrayList<>();
                }
                if (list != null && list.size() > 0) {
                    // New ads join the pool's end and the oldest is handed out, so a background
                    // fetch with no waiting callback only grows the pool.
                    ads.addAll(list);
                    if (callBacks != null && callBacks.size() > 0) {
                        AdCallBack<KsNativeAd> callBack = callBacks.remove(0);
                        if (callBack != null) {
                            callBack.onAdLoad(ads.remove(0));

                        }
                    }
                } else {
                    if (callBacks != null && callBacks.size() > 0) {
                        AdCallBack<KsNativeAd> callBack = callBacks.remove(0);
                        if (callBack != null) {
                            callBack.onAdFail("no ks ad !!!");
                        }
                    }
                }
            }
        });
    }
}
