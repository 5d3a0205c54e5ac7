/*
 * Keeps a process-wide, per-slot history of recently shown ads, newest first, so that a scorer can
 * penalise repeats. addImpression turns each shown ad into a TslImpression keyed by an MD5
 * fingerprint of chosen ad fields, and getImpressions returns a snapshot after two kinds of
 * pruning: clearing a slot whose newest entry is too old, then dropping entries whose own lifetime
 * has run out. Per-slot server config decides whether the feature is on, how long each list may
 * grow, and every time limit. The shared map is touched inside the synchronized public methods,
 * which also run removeExpiredImpressions before they read or add.
 */
package com.elravo.sdk.business.tsl;

import com.elravo.adn.base.utils.Md5Utils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TslManager {
    /**
     * Maps a slot key to its impression list, which is kept newest-first at index 0; the lists are
     * plain ArrayLists and are changed in place.
     */
    private final Map<String, List<TslImpression>> mMap = new ConcurrentHashMap<>();

    private TslManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that creation happen exactly once.
     */
    private static class InstanceHolder {
        private static final TslManager INSTANCE = new TslManager();
    }

    public static TslManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The feature is on only when the slot's "noah_tsl_switch" equals 1; when the key is missing
     * it defaults to 0, which means off.
     */
    public boolean isTslEnabled(String slotKey) {
        return SdkConfigContext.getAdContext().getServerConfig()
                .getInt(slotKey, "noah_tsl_switch", 0) == 1;
    }

    /**
     * Returns null when the feature is off or the slot has no list yet; callers treat null as "no
     * history".
     */
    public synchronized List<TslImpression> getImpressions(AdRequestTask requestTask) {
        if (!isTslEnabled(requestTask.getSlotKey())) {
            return null;
        }

        // The session check runs first, against the list's newest entry, before per-entry expiry
        // can shorten the list.
        clearExpiredSession(requestTask);
        removeExpiredImpressions();
        List<TslImpression> list = mMap.get(requestTask.getSlotKey());
        RunLog.i("noah-sdk-tsl", requestTask.getSlotKey() + " get tsl imps size = : " + (list != null ? list.size() : 0));
        // Returns a copy so the caller can iterate it while later addImpression calls change the
        // stored list.
        return list != null ? new ArrayList<>(list) : null;
    }

    public synchronized void addImpression(AdAdapter adapterAd) {
        if (adapterAd == null || !isTslEnabled(adapterAd.getEngine().getSlotKey())) {
            return;
        }

        // Maximum history length, 50 by default; a value of zero or less turns off recording for
        // the slot.
        int tslExpSeqLength = adapterAd.getEngine().getAdContext().getServerConfig().getInt(adapterAd.getEngine().getSlotKey(), "noah_tsl_exp_seq_len", 50);
        if (tslExpSeqLength <= 0) {
            return;
        }

        removeExpiredImpressions();

        String md5 = computeMd5(adapterAd);
        // An empty fingerprint means no element config is set, so the impression could never be
        // matched and is not stored.
        if (StringUtils2.isEmpty(md5)) {
            return;
        }
        String slotKey = adapterAd.getEngine().getSlotKey();
        List<TslImpression> impressions = mMap.get(slotKey);
        if (impressions == null) {
            impressions = new ArrayList<>();
            mMap.put(slotKey, impressions);
        }

        TslImpression tslImpression = new TslImpression();

        tslImpression.md5 = md5;
        tslImpression.desc = adapterAd.getAdData().getDescription();
        tslImpression.title = adapterAd.getAdData().getTitle();
        tslImpression.adId = adapterAd.getAdData().getAdId();
        tslImpression.price = adapterAd.getAdData().getPrice();
        tslImpression.adnId = adapterAd.getAdData().getAdnId();
        tslImpression.appId = adapterAd.getEngine().getAppKey();
        tslImpression.pid = adapterAd.getAdData().getPlacementId();
        tslImpression.slotId = adapterAd.getAdData().getSlotKey();
        tslImpression.showTime = System.currentTimeMillis();
        // Lifetime in seconds, 3600 (one hour) by default, read from the slot's config when the ad
        // is shown.
        tslImpression.expireSeconds = adapterAd.getEngine().getAdContext().getServerConfig().getInt(adapterAd.getEngine().getSlotKey(), "noah_tsl_exp_seq_interval", 3600);
        // Inserting at index 0 keeps newest-first order, which clearExpiredSession and the
        // scorer's rank positions depend on.
        impressions.add(0, tslImpression);
        // Trims while size >= limit, so at most limit-1 entries survive: with the default of 50,
        // adding a 50th entry trims the list back to 49.
        while (impressions.size() >= tslExpSeqLength) {
            impressions.remove(impressions.size() - 1);
        }

        RunLog.i("noah-sdk-tsl", slotKey + " " + tslImpression.adnId + " " + tslImpression.pid + " add tsl imp: " + tslImpression.adId + " " + tslImpression.md5 + " size = " + impressions.size());

    }

    /**
     * Clears the slot's whole list when its newest entry (index 0) is at least interval seconds
     * old, meaning nothing has been shown for that long. For example, with interval 600 and the
     * last show 700 s ago, the list is emptied. An interval of zero or less, including the default
     * of -1, turns the check off.
     */
    private void clearExpiredSession(AdRequestTask requestTask) {
        long interval = requestTask.getAdContext().getServerConfig().getLong(requestTask.getSlotKey(), "noah_tsl_session_interval", -1L);
        if (interval > 0) {
            List<TslImpression> list = mMap.get(requestTask.getSlotKey());
            if (list != null && !list.isEmpty()) {
                long firstShowTime = list.get(0).showTime;
                if (System.currentTimeMillis() - firstShowTime >= interval * 1000) {
                    RunLog.i("noah-sdk-tsl", requestTask.getSlotKey() + " slide tsl impress over max interval so clear all" );
                    list.clear();
                }
            }
        }
    }

    /**
     * Walks every slot and removes expired entries in place through the iterator; lists that
     * become empty stay in the map.
     */
    public void removeExpiredImpressions() {
        for (Map.Entry<String, List<TslImpression>> entry : mMap.entrySet()) {
            List<TslImpression> impressions = entry.getValue();
            if (impressions != null) {
                Iterator<TslImpression> iterator = impressions.iterator();
                while (iterator.hasNext()) {
                    TslImpression value = iterator.next();
                    boolean expired = value.isExpired();
                    if (expired) {
                        RunLog.i("noah-sdk-tsl", "remove tsl property: " + value.title + " " + value.desc + " " + value.adId + " " + value.md5);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Builds the fingerprint from the comma-separated "noah_tsl_ad_element" config, read with the
     * adn info's slot key: token 1 selects the adn id, 2 the asset id, 3 the title and 4 the
     * description. Other tokens, including ones with spaces, are ignored. The parts are always
     * joined as adnId+assetId+title+desc, whatever the token order, so "3,1" and "1,3" give the
     * same hash. An empty config returns "".
     */
    public static String computeMd5(AdAdapter adapterAd) {
        String noah_tsl_ad_element = adapterAd.getEngine().getAdContext().getServerConfig().getString(adapterAd.getAdnInfo().getSlotKey(), "noah_tsl_ad_element", "1,2,3,4");
        if (StringUtils2.isNotEmpty(noah_tsl_ad_element)) {
            String[] split = noah_tsl_ad_element.split(",");
            String adnId = "";
            String desc = "";
            String title = "";
            String sourceId = "";
            for (String s : split) {
                if ("1".equals(s)) {
                    adnId = String.valueOf(adapterAd.getAdData().getAdnId());
                }

                if ("2".equals(s)) {
                    sourceId = adapterAd.getAdData().getAssetId();
                }

                if ("3".equals(s)) {
                    title = adapterAd.getAdData().getTitle();
                }

                if ("4".equals(s)) {
                    desc = adapterAd.getAdData().getDescription();
                }
            }
            String key = adnId + sourceId + title + desc;
            return Md5Utils.md5(key);
        }
        return "";
    }


}
