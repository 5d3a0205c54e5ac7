/*
 * Reads slot-level server config for the cache layer: expiry times for one source type, the set of
 * placement ids across a slot's ad network groups, and the switch for rerank filling. Every method
 * reads SdkConfigContext's server config at call time, so results follow whatever config is loaded
 * then.
 */
package com.elravo.sdk.business.cache;

import android.text.TextUtils;

import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheConfigUtil {

    /**
     * 用于获取对应广告位内，计算广告缓存时效必要的参数
     *
     * @param slotKey    需计算缓存时效的广告位
     * @param adnId      需计算缓存时效的广告网络
     * @param sourceType 需计算缓存时效的广告源类型
     * @return 在对应广告位、广告网络、广告源类型条件下的缓存时效，单位是毫秒，-1代表未命中配置
     */
    public static long getCacheExpireMillis(String slotKey, int adnId, int sourceType) {
        // -1 is returned for an empty slot key, for any source type other than 13, and for JSON
        // that is missing, fails to parse or holds a non-positive value.
        long result = -1;
        if (TextUtils.isEmpty(slotKey)) {
            return result;
        }
        //直播类广告源缓存时效
        if (sourceType == 13) {
            String liveExpireJson = SdkConfigContext.getAdContext().getServerConfig().getSlotString(slotKey, "cache_live_expire_time", null);
            if (!TextUtils.isEmpty(liveExpireJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(liveExpireJson);
                    long expire = jsonObject.optLong(String.valueOf(adnId), -1);
                    // Config values are seconds keyed by adn id: with a config of {"7": 30} and
                    // adnId 7, the result is 30 * 1000 = 30000 ms.
                    if (expire > 0) {
                        result = expire * 1000;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static Set<String> getPlacementIds(String slotKey) {
        JSONArray jsonArray = SdkConfigContext.getAdContext().getServerConfig().getSlotAdnGroups(slotKey);
        // When there are no groups the result is an immutable empty set, so callers must not add
        // to it.
        if (jsonArray == null || jsonArray.length() == 0) {
            return Collections.emptySet();
        }
        Set<String> placementIds = new HashSet<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            //获取adn信息
            JSONArray adnArray = jsonObject.optJSONArray("adns");
            if (adnArray != null && adnArray.length() > 0) {
                for (int j = 0; j < adnArray.length(); j++) {
                    JSONObject adnObject = adnArray.optJSONObject(j);
                    String pid = adnObject.optString("placement_id");
                    // Blank placement ids are skipped, and the set collapses ids that appear in
                    // several groups.
                    if (StringUtils2.isNotEmpty(pid)) {
                        placementIds.add(pid);
                    }
                }
            }
        }
        return placementIds;
    }

    /**
     * 是否开启，合并的落底请求填充到预缓存货架。
     * @param slotKey 广告位
     * @return 是否在缓存期间，商业化落底填充到货架
     */
    public static boolean isRerankAfterBidEnabled(String slotKey) {
        // Defaults to 1, so filling stays on unless the slot's config sets another value.
        return SdkConfigContext.getAdContext().getServerConfig().getSlotInt(slotKey, "merge_rerank_exload_req_after_bid", 1) == 1;
    }

}
