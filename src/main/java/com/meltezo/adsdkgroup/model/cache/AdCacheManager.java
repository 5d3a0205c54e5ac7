package com.meltezo.adsdkgroup.model.cache;

import android.os.Bundle;

import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.IAdCacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * V1 agent of MixAdCacheManager over the video cache the shared bidding services fill
 */
public class AdCacheManager implements IAdCacheManager {

    private static final AdCacheManager INSTANCE = new AdCacheManager();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    private AdCacheManager() {
    }

    public CAdVideoData getMaxEcpmAd() {
        return AdCacheManagerV2.getInstance().getMaxEcpmAd();
    }

    public Map<Integer, List<CAdVideoData>> getVideoCacheMapList() {
        return AdCacheManagerV2.getInstance().getVideoCacheMapList();
    }

    // drop the stored ads that are no longer valid
    public void cleanStoreData() {
        Map<Integer, List<CAdVideoData>> map = getVideoCacheMapList();
        if (map == null) return;
        for (List<CAdVideoData> list : map.values()) {
            for (CAdVideoData data : new ArrayList<>(list)) {
                if (!data.isAdEntityValid()) removeInvalidData(data);
            }
        }
    }

    @Override
    public void removeInvalidData(CAdVideoData entity) {
        AdCacheManagerV2.getInstance().removeInvalidData(entity);
    }

    @Override
    public void installAppByAd(Bundle extra) {
        AdCacheManagerV2.getInstance().installAppByAd(extra);
    }
}
