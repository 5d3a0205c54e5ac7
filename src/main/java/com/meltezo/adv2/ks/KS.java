/*
 * Serves native ads one at a time from a pool filled by the ad SDK's load manager. A caller either
 * gets a pooled ad at once or is queued while one ad is requested. Each SDK response goes to the
 * oldest queued callback, whichever call started that request.
 */
package com.meltezo.adv2.ks;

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
    /**
     * Ads received but not yet handed out; null until the first response arrives.
     */
    private List<KsNativeAd> ads;
    private List<AdCallBack<KsNativeAd>> callBacks;

    public KS(BaseAdRequestConfig adConfig) {
        this.adConfig = adConfig;
        callBacks = new ArrayList<>();
    }

    public synchronized void loadAd(AdCallBack<KsNativeAd> callBack) {

        // A pooled ad is served without a request. For example, with adCount 3 and two pooled ads,
        // one is handed out and one remains; since 1 < 3, a refill with no callback starts.
        if (ads != null && ads.size() > 0) {
            callBack.onAdLoad(ads.remove(0));
            if (ads.size() < adConfig.getAdCount()) {
                loadADs(adConfig.getPosId(), null);
            }
        } else {
            // Empty pool: the callback waits in the queue for the next SDK response.
            loadADs(adConfig.getPosId(), callBack);
        }

    }

    private synchronized void loadADs(String posId, AdCallBack<KsNativeAd> callBack) {
        if (callBack != null) {
            callBacks.add(callBack);
        }
        // A missing position id fails the given callback at once and sends no request; a
        // non-numeric id makes Long.parseLong throw NumberFormatException.
        if (posId == null || posId.length() == 0) {
            if (callBack != null) {
                callBack.onAdFail("adId is null!!!");
            }
            return;
        }
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        scene.setAdNum(1);
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                if (callBacks == null || callBacks.size() <= 0) {
                    return;
                }
                AdCallBack callBack = callBacks.remove(0);
                if (callBack == null) {
                    return;
                }
                callBack.onAdFail("load ks ad fail !!!" + s);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // Ads join the pool before any callback is served, so when none waits the ad stays
                // for a later loadAd.
                if (ads == null) {
                    ads = new ArrayList<>();
                }
                if (list != null && list.size() > 0) {
                    ads.addAll(list);
                    if (callBacks == null || callBacks.size() <= 0) {
                        return;
                    }
                    AdCallBack callBack = callBacks.remove(0);
                    if (callBack == null) {
                        return;
                    }
                    callBack.onAdLoad(ads.remove(0));
                } else {
                    if (callBacks == null || callBacks.size() <= 0) {
                        return;
                    }
                    AdCallBack callBack = callBacks.remove(0);
                    if (callBack == null) {
                        return;
                    }
                    callBack.onAdFail("no ks ad !!!");
                }
            }

        });

    }
}
