/*
 * Caches one AdEntity per ad position id and hands out that position's ads in order.
 * getAdInfoByPosId consumes ids from the front of the cached entity's adIdList, skips zero ids,
 * and looks up the AdInfo by the id's string form. It removes the cache entry once the list is
 * used up. getAdInfoById looks up an ad without consuming anything.
 */
package com.meltezo.adv2.helper;

import com.meltezo.base.sdk.ad.model.AdEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 广告位缓存实体
 */
public class AdSplashCacheV2 {

    //不同的posId对应不同的广告实体
    private final Map<String, AdEntity> adCache = new HashMap<>();

    private static final class Holder {
        private static final AdSplashCacheV2 INSTANCE = new AdSplashCacheV2();
    }

    public static AdSplashCacheV2 getInstance() {
        return AdSplashCacheV2.Holder.INSTANCE;
    }

    private AdSplashCacheV2() {
    }


    public void clear() {
        adCache.clear();
    }


    /**
     * Only this method is synchronized; the reads and removals below are not.
     */
    public synchronized void addAdEntityByPosId(String posId, AdEntity entity) {
        adCache.put(posId, entity);
    }

    public AdEntity getAdEntityByPosId(String posId) {
        if (adCache.containsKey(posId)) {
            return adCache.get(posId);
        } else {
            return null;
        }
    }


    /**
     * 按顺序取出该广告位下一个有效的广告信息，取完后移除缓存
     *
     * @param entity 广告位实体
     * @return 广告实体
     */
    public AdEntity.AdInfo getAdInfoByPosId(AdEntity entity, String posId) {
        // entity is meant to be the entity cached under posId. The emptiness checks read
        // entity.adIdList while the removals go through adCache, and adCache.get(posId) must be
        // non-null.
        if (entity == null || entity.adIdList == null || entity.adIdList.isEmpty()) {
            return null;
        }
        int currentId = adCache.get(posId).adIdList.remove(0);
        // An id of 0 is skipped. Example: the list [0, 0, 7] returns the AdInfo for "7", leaves
        // the list empty, and removes the cache entry.
        while (currentId == 0) {
            if (entity.adIdList.isEmpty()) {
                adCache.remove(posId);
                return null;
            }
            currentId = adCache.get(posId).adIdList.remove(0);
        }
        // When no AdInfo exists for the id, that id has still been consumed and null is returned.
        if (entity.adInfo != null) {
            AdEntity.AdInfo adInfo = entity.adInfo.get(String.valueOf(currentId));
            if (adInfo != null) {
                adInfo.currentId = currentId;
                if (adCache.get(posId).adIdList.isEmpty()) {
                    adCache.remove(posId);
                }
                return adInfo;
            }
        }
        return null;
    }

    /**
     * 根据广告id获取广告信息
     *
     * @param entity 广告位实体
     * @return 广告实体
     */
    public AdEntity.AdInfo getAdInfoById(AdEntity entity, int currentId) {
        if (entity == null || entity.adInfo == null) {
            return null;
        }
        AdEntity.AdInfo adInfo = entity.adInfo.get(String.valueOf(currentId));
        if (adInfo != null) {
            adInfo.currentId = currentId;
            return adInfo;
        }
        return null;
    }

}
