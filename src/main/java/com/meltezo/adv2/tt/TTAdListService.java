package com.meltezo.adv2.tt;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 穿山甲重复广告过滤(按 request_id) */
public class TTAdListService {
    private static final int MAX_IDS = 50;
    private static List<String> ttIdSet = new ArrayList<>();
    private static List<String> ttFullIdSet = new ArrayList<>();

    public static boolean isTTRepeat(TTRewardVideoAd ad, BaseAdRequestConfig config) {
        Pair<Boolean, List<String>> r = repeatOpt(getRid(ad.getMediaExtraInfo()), ttIdSet, config);
        if (r == null) return false;
        ttIdSet = r.second;
        return r.first;
    }

    public static boolean isTTRepeat(TTFullScreenVideoAd ad, BaseAdRequestConfig config) {
        Pair<Boolean, List<String>> r = repeatOpt(getRid(ad.getMediaExtraInfo()), ttFullIdSet, config);
        if (r == null) return false;
        ttFullIdSet = r.second;
        return r.first;
    }

    /** 已出现过的 id 视为重复, 否则记录下来; id 为空时返回 null */
    public static synchronized Pair<Boolean, List<String>> repeatOpt(String id, List<String> ids, BaseAdRequestConfig config) {
        if (id == null || id.isEmpty()) return null;
        List<String> list = ids == null ? new ArrayList<>() : ids;
        if (list.contains(id)) {
            ALog.d("adSdk repeat ad " + id + " adType:" + config.getAdType());
            return new Pair<>(true, list);
        }
        list.add(id);
        if (list.size() > MAX_IDS) list.remove(0);
        return new Pair<>(false, list);
    }

    private static String getRid(Map<String, Object> extra) {
        Object id = extra == null ? null : extra.get("request_id");
        return id == null ? null : id.toString();
    }
}
