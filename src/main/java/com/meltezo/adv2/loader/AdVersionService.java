/*
 * Reloads the ad configuration on demand. It first records a reload event and, when forced,
 * empties the ad, bidding and splash caches.
 */
package com.meltezo.adv2.loader;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.helper.AdSplashCacheV2;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;

public class AdVersionService {

    /**
     * 重置数据
     * force 为 true 时清空广告缓存，然后重新拉取配置
     */
    public static void reloadVersion(boolean force) {
        try {
            // The event carries the current time in milliseconds and whether the reload was
            // forced.
            HitProperty.hit("reloadVersion")
                    .put("extend1", System.currentTimeMillis())
                    .put("extend4", force ? "强制刷新" : "非强制刷新")
                    .send();
            if (force) {
                //重置广告缓存
                AdCacheManagerV2.getInstance().init(true);
                BiddingCacheService.getInstance().clearBiddMp();
                AdSplashCacheV2.getInstance().clear();
            }
            ALog.d("adSdk reload 开始 当前 version " + AdConfigData.getInstance().getConfig().playVersion);
            //更新配置
            AdConfigData.getInstance().initConfig(true);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers get no signal that the reload
            // failed.
            ALog.d("adSdk reload 失败" + e.getMessage());
        }
    }


}
