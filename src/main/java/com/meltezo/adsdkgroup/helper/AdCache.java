/*
 * Process-wide store of ad entities keyed by position id. It hands out each entity's ad infos in
 * the order of its id queue and drops the entity once that queue is used up.
 */
package com.meltezo.adsdkgroup.helper;

import com.meltezo.base.sdk.ad.model.AdEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCache {

    private static AdCache mInstance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static AdCache getInstance() {
        if (mInstance == null) {
            mInstance = new AdCache();
        }
        return mInstance;
    }

    private Map<String, AdEntity> adCache; //广告存储

    private AdCache() {
        if (adCache == null) {
            adCache = new HashMap<>();
        }
    }

    public void clear() {
        if (adCache != null) {
            adCache.clear();
        }
    }

    /**
     * 添加广告
     */
    public synchronized void addAdEntityByPosId(String posId, AdEntity adEntity) {
        adCache.put(posId, adEntity);
    }

    /**
     * 通过posId获取
     */
    public AdEntity getAdEntityByPosId(String posId) {
        if (adCache.containsKey(posId)) {
            return adCache.get(posId);
        }
        return null;
    }

    /**
     * 按队列顺序获取广告信息
     * 会将使用后的广告ID从队列中移除
     */
    public AdEntity.AdInfo getAdInfoByPosId(AdEntity entity, String posId) {
        // Ids are taken from the front of the list and zeros are skipped. Example: the list [0, 0,
        // 7] loses both zeros and returns info "7"; the list is then empty, so the posId entry is
        // removed. If only zeros remain, the entry is removed and null is returned.
        if (entity != null
                && entity.adIdList != null && !entity.adIdList.isEmpty()) {
            // Precondition: posId must already be in the cache, because the id is removed from the
            // cached entity's list.
            int adId = adCache.get(posId).adIdList.remove(0);
            while (adId == 0) {
                if (entity.adIdList.isEmpty()) {
                    adCache.remove(posId);
                    return null;
                }
                adId = adCache.get(posId).adIdList.remove(0);
            }

            if (entity.adInfo != null) {
                // Info is looked up by the id's string form. If nothing matches, the id has
                // already been consumed and null is returned.
                final AdEntity.AdInfo adInfo = entity.adInfo.get(String.valueOf(adId));
                if (adInfo != null) {
                    adInfo.currentId = adId;
                    if (adCache.get(posId).adIdList.isEmpty()) {
                        adCache.remove(posId);
                    }
                    return adInfo;
                }
            }
        }
        return null;
    }


    /**
     * 通过id获取
     */
    public AdEntity.AdInfo getAdInfoById(AdEntity entity, int id) {
        // Looks the id up without touching any queue and records it as currentId on the returned
        // info.
        if (entity != null && entity.adInfo != null
                ) {
            final AdEntity.AdInfo adInfo = entity.adInfo.get(String.valueOf(id));
            if (adInfo != null) {
                adInfo.currentId = id;
                return adInfo;
            }
        }
        return null;
    }
}
