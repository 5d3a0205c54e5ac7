/*
 * Keeps a process-wide, de-duplicated pool of lock-area reward video ads and hands them out in
 * shuffled rounds. Each successful load merges the fetched ads into the pool and starts a fresh
 * shuffled pass. next() walks that pass and reshuffles when it runs out, so within one pass each
 * pooled ad comes out once.
 */
package com.meltezo.adv2.innerdiylock;

import com.meltezo.adv2.innerdiylock.listener.RewardVideoAdListener;
import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.api.ApiSdkLoaderAd;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.model.InnerDiyLockAdConfig;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

class DiyLockAdManager {

    /**
     * Grows across loads and is only ever added to, so ads from earlier responses stay in
     * rotation; the set drops duplicates.
     */
    private final HashSet<InnerDiyLockAdConfig.LockAreaAd> adSet = new HashSet<>();
    private final List<InnerDiyLockAdConfig.LockAreaAd> adList = new ArrayList<>();
    private final Random random = new Random();

    /**
     * Null until the first successful load, so next() must not be called before then.
     */
    private Iterator<InnerDiyLockAdConfig.LockAreaAd> currentIterator;

    private DiyLockAdManager() {

    }

    public static DiyLockAdManager getInstance() {
        return Holder._INS;
    }


    private void reshuffle() {
        adList.clear();
        adList.addAll(adSet);
        Collections.shuffle(adList, random);
        currentIterator = adList.iterator();
    }

    /**
     * Example: with ads A, B and C pooled, three calls return them in some shuffled order, and the
     * fourth call reshuffles and starts a new pass.
     */
    public InnerDiyLockAdConfig.LockAreaAd next() {
        if (!currentIterator.hasNext()) {
            reshuffle();
        }
        return currentIterator.next();
    }

    public void loadRewardVideoAd(final BaseAdRequestConfig config, final RewardVideoAdListener rewardVideoAdListener) {

        ApiSdkLoaderAd.getInstance().getInnerDiyLockAd().subscribe(new ResponseObserver<BaseResponse<InnerDiyLockAdConfig>>(null) {
            @Override
            public void onSuccess(BaseResponse<InnerDiyLockAdConfig> response) {
                if (response.result == null || response.result.rewardVideoAds == null || response.result.rewardVideoAds.isEmpty()) {
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onError(-1, "http rewardVideoAds empty");
                    }
                    return;
                }

                // The merge and the reshuffle happen together under the class lock, so the list is
                // rebuilt from the set in one step.
                synchronized (DiyLockAdManager.class) {
                    adSet.addAll(response.result.rewardVideoAds);
                    reshuffle();
                }

                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onRewardVideoAdLoad(new InnerLockRewardVideoAd(next()));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onError(-1, "http onFailure");
                }
            }
        });
    }

    private static final class Holder {
        private static final DiyLockAdManager _INS = new DiyLockAdManager();
    }
}
