package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.ArrayList;
import java.util.List;

/** Which shelf a slot uses (1 = exload reuse, else insurance) and the tail insurance requests. */
public class CacheTypeResolver {
    public interface ResultCallback {
        void onResult(int adType, List<CacheAdParams> waitingCacheAds);
    }

    public static int getCacheType(String slotKey) {
        return SdkConfigContext.getAdContext().getServerConfig().getSlotInt(slotKey, "noah_cache_type", 0);
    }

    public static boolean isExcluded(AdAdapter ad) {
        return ExloadReuseChecker.isReuseUnsupported(ad);
    }

    /** Asks one more ad of each placement that won the bid, to refill the shelf. */
    public static void requestExtraAds(AdRequestTask task, List<AdAdapter> bidAds, List<AdAdapter> revertedAds, boolean isLoad, ResultCallback callback) {
        List<CacheAdParams> list = new ArrayList<>();
        List<String> pids = new ArrayList<>();
        for (AdAdapter ad : bidAds) {
            if (ad == null || ad.getAdnInfo() == null || pids.contains(ad.getAdnInfo().getPlacementId())) {
                continue;
            }
            pids.add(ad.getAdnInfo().getPlacementId());
            CacheAdParams p = new CacheAdParams(ad.getAdnInfo(), 1, ad.getAdnInfo().isBidding(), ad.getPrice(), false);
            p.sessionId = task.getSessionId();
            list.add(p);
        }
        if (!list.isEmpty() && callback != null) {
            callback.onResult(getCacheType(task.getSlotKey()), list);
        }
    }
}
