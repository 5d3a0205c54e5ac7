/*
 * Keeps a shared in-memory cache of preloaded interstitial bidding ads, and decides whether a
 * cached bid or the caller's waterfall ad gets shown. insertBidCache sends load requests to every
 * configured bid position through InsertAdEnCs. Its shared callback either passes the first loaded
 * ad straight to a waiting caller or stores it through addTTVideo, which drops duplicates by
 * request id or position. getMaxEcpmInsert and getMaxEcpmVideoCache first drop expired entries
 * with checkVideoTimeOut, then take the highest coefficient eCPM from getMaxEcpmData, report wins
 * and losses through InsertBidReport, and remove the used entry. When the cache is empty, a live
 * bid request is made, and if it fails a background refill with no callback is started.
 */
package com.meltezo.adv2.model.cache.bidding.insert;

import android.app.Activity;
import android.text.TextUtils;

import com.meltezo.adbase.helper.Pref;
import com.meltezo.adv2.AdSdkUtils;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.loader.AdVersionService;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.IstImageAdCacheManager;
import com.meltezo.adv2.model.cache.bidding.gdt.GdtLoseType;
import com.meltezo.adv2.model.cache.bidding.tt.TTLoseType;
import com.meltezo.adv2.service.DebugHitReportService;
import com.meltezo.adv2.utils.AppUtils;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.util.GsonUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class InsertBiddingService {
    /**
     * Created on the first getInstance call, and init runs right after construction, so the
     * timeouts and the activity are read from config only at that moment.
     */
    private static InsertBiddingService instance;
    /**
     * Static and shared by every caller. CopyOnWriteArrayList gives each iterator a snapshot, so
     * loops keep going while load callbacks add or remove entries.
     */
    public static List<CAdData> bidDataList = new CopyOnWriteArrayList<>();
    /**
     * Set once in init and passed to every network load call in insertBidCache; getActivity only
     * looks it up again while it is still null.
     */
    private Activity activity;

    public static InsertBiddingService getInstance() {
        if (instance == null) {
            instance = new InsertBiddingService();
            instance.init();
        }
        return instance;
    }

    private void init() {
        // Overwrites the defaults declared with the fields further down; those field initializers
        // run during construction, before init is called.
        gdtTimeOut = AdConfigData.getInstance().getConfig().bidCacheTimeOut;
        ttTimeOut = AdConfigData.getInstance().getConfig().ttTimeOut;
        activity = getActivity();
    }

    /**
     * True when there is no waterfall ad, or when the cached ecpm is strictly higher than the
     * waterfall ad's coefficient eCPM. Example: cached 12.0 against waterfall 10.0 gives true;
     * 10.0 against 10.0 gives false, so a tie goes to the waterfall ad.
     */
    private boolean isBiddingMax(CAdData ecpmAdData, double ecpm) {
        if (ecpmAdData == null) return true;
        double ecpms = ecpm;
        if (ecpms > ecpmAdData.getConfig().getCoefEcpm()) {
            return true;
        }
        return false;
    }

    /**
     * Finds the highest coefficient eCPM and prunes the rest. If the list is longer than
     * maxBidCacheNum, every other entry from index 1 on is reported lost and removed; otherwise
     * only entries that are not TT or KS are. The maximum itself stays in the list for the caller
     * to remove once used. Example with maxBidCacheNum 2 and [GDT 5, TT 8, BD 3]: TT 8 is the
     * maximum, BD 3 is reported lost and removed, GDT 5 at index 0 is not visited by the pruning
     * loop, and TT 8 is returned.
     */
    private CAdData getMaxEcpmData(CAdData compareData) {
        if (bidDataList != null && bidDataList.size() > 0) {
            CAdData maxEcpmAdData = bidDataList.get(0);
            List<CAdData> loseDatas = new ArrayList<>();
            // Measured before anything is removed, so one call to this method uses a single
            // pruning mode throughout.
            boolean isOver = bidDataList.size() > AdConfigData.getInstance().getConfig().maxBidCacheNum;
            if (bidDataList.size() > 1) {
                for (int i = 1; i < bidDataList.size(); i++) {
                    CAdData ecpmAdData = bidDataList.get(i);
                    // Because of >=, among equal eCPMs the later entry becomes the maximum.
                    if (ecpmAdData.getConfig().getCoefEcpm() >= maxEcpmAdData.getConfig().getCoefEcpm()) {
                        maxEcpmAdData = ecpmAdData;
                    }
                }
                for (int i = 1; i < bidDataList.size(); i++) {
                    CAdData ecpmAdData = bidDataList.get(i);
                    if (ecpmAdData != maxEcpmAdData && ecpmAdData.getConfig().getCoefEcpm() <= maxEcpmAdData.getConfig().getCoefEcpm()) {
                        if (isOver) {
                            loseDatas.add(ecpmAdData);
                        } else {
                            // Under the size limit, TT and KS entries are kept in the cache even
                            // when they are below the maximum.
                            if (InsertUtils.isTT(ecpmAdData) || InsertUtils.isKs(ecpmAdData)) {
                                continue;
                            }
                            ALog.d("adSdk ist istbid cache：" + ecpmAdData.getConfig().getCoefEcpm() + " 竞胜方为：" + maxEcpmAdData.getConfig().getAdid() + "@" + maxEcpmAdData.getConfig().getCoefEcpm());
                            loseDatas.add(ecpmAdData);
                        }
                    }
                }
                ALog.d("adSdk ist istbid 内存信息为：" + DebugHitReportService.getBidCCacheInfos(bidDataList));
                // the losers are reported against the compared ad if it beats the cached maximum
                CAdData winData = compareData;
                // Losers are reported against compareData only when it is strictly higher than the
                // cached maximum. Example: compareData 15 against a maximum of 12 names
                // compareData as winner; null, or 12 against 12, names the cached maximum.
                if (compareData == null || !(compareData.getConfig().getCoefEcpm() > maxEcpmAdData.getConfig().getCoefEcpm())) {
                    winData = maxEcpmAdData;
                }
                for (CAdData adData : loseDatas) {
                    lostWin(adData, winData, false, "bj");
                    ALog.d("adSdk 多pos本次bidding cache：" + adData.getConfig().getCoefEcpm() + " 竞胜方为：" + maxEcpmAdData.getConfig().getAdid() + "@" + maxEcpmAdData.getConfig().getCoefEcpm());
                    bidDataList.remove(adData);
                }
            }
            // With a single entry, nothing is pruned and that entry is returned as is.
            return maxEcpmAdData;
        }
        return null;
    }

    /**
     * Read-only version of the scan. Strict > keeps the first of equal entries, nothing is pruned,
     * and an empty cache gives 0.
     */
    public double getMaxEcpm() {
        if (bidDataList != null && bidDataList.size() > 0) {
            CAdData maxEcpmAdData = bidDataList.get(0);
            if (bidDataList.size() > 1) {
                for (int i = 1; i < bidDataList.size(); i++) {
                    CAdData ecpmAdData = bidDataList.get(i);
                    if (ecpmAdData.getConfig().getCoefEcpm() > maxEcpmAdData.getConfig().getCoefEcpm()) {
                        maxEcpmAdData = ecpmAdData;
                    }
                }
                ALog.d("adSdk ist istbid 内存信息为：" + DebugHitReportService.getBidCCacheInfos(bidDataList));
            }
            return maxEcpmAdData.getConfig().getCoefEcpm();
        } else {
            return 0;
        }
    }

    /**
     * Each network check is a separate if, so every matching setter runs. The BD check is given
     * the ad type as a string.
     */
    private void setRealPrice(CAdData adData) {
        if (InsertUtils.isTT(adData)) {
            InsertRealPrice.setTTRealPrice(adData);
        }
        if (InsertUtils.isKs(adData)) {
            InsertRealPrice.setkSRealPrice(adData);
        }
        if (InsertUtils.isBD(adData.getAdType() + "")) {
            InsertRealPrice.setBDRealPrice(adData);
        }
        if (InsertUtils.isGDT(adData)) {
            InsertRealPrice.setGDTRealPrice(adData);
        }
    }

    /**
     * The first matching network gets the win report. Any exception is swallowed, so reporting
     * cannot stop the callers, which have already handed the ad over.
     */
    private void win(CAdData adData) {
        try {
            if (InsertUtils.isTT(adData)) {
                InsertBidReport.ttWin(adData);
            } else if (InsertUtils.isKs(adData)) {
                InsertBidReport.ksWin(adData);
            } else if (InsertUtils.isGDT(adData)) {
                InsertBidReport.gdtWin(adData);
            } else if (InsertUtils.isBD(adData.getAdType() + "")) {
                InsertBidReport.bdWin(adData);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds a newly loaded ad to the cache, with duplicate handling per network. For TT, an entry
     * with the same adid and request id is replaced when its eCPM is not higher. For GDT, only one
     * ad per posId stays, and the strictly higher eCPM wins. Every other type is simply appended.
     */
    private void addTTVideo(CAdData adData) {
        try {
            List<CAdData> rewardVideoDatas = bidDataList;
            if (InsertUtils.isTT(adData)) {
                boolean canAdd = true;
                try {
                    for (int i = 0; i < rewardVideoDatas.size(); i++) {
                        CAdData ecpmAdData = rewardVideoDatas.get(i);
                        if (InsertUtils.isTT(ecpmAdData)
                                && ecpmAdData.getConfig().getAdid() == adData.getConfig().getAdid()
                                && AdSdkUtils.getTTReqId(ecpmAdData, "1")
                                .equalsIgnoreCase(AdSdkUtils.getTTReqId(adData, "2"))
                        ) {
                            ALog.d("移除csj bidding 重复数据 " + DebugHitReportService.getBidCCacheInfos(bidDataList));
                            // On equal eCPM the older TT entry is removed and the new one is
                            // added; a strictly higher cached one blocks the add instead.
                            if (ecpmAdData.getConfig().getCoefEcpm() <= adData.getConfig().getCoefEcpm()) {
                                bidDataList.remove(i);
                                ALog.d("移除csj bidding 重复数据 " + i + " ecpm:" + ecpmAdData.getConfig().getCoefEcpm() + DebugHitReportService.getBidCCacheInfos(bidDataList));
                            } else {
                                canAdd = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    ALog.d("adSdk tt error" + e.getMessage());
                }
                if (canAdd) {
                    bidDataList.add(adData);
                    ALog.d("adSdk add bidding 内存信息为：" + DebugHitReportService.getBidCCacheInfos(bidDataList));
                }
            } else if (InsertUtils.isGDT(adData)
            ) {
                boolean canAdd = true;
                List<CAdData> removes = new ArrayList<>();
                for (int i = 0; i < rewardVideoDatas.size(); i++) {
                    if (InsertUtils.isGDT(rewardVideoDatas.get(i))
                            && adData.getConfig().getPosId().equalsIgnoreCase(rewardVideoDatas.get(i).getConfig().getPosId())) {
                        // Strict comparison: a new GDT ad replaces the cached one for the same
                        // posId only if it is strictly higher. Example: cached 6 and new 6, so the
                        // new ad is reported lost and never added.
                        if (adData.getConfig().getCoefEcpm() > rewardVideoDatas.get(i).getConfig().getCoefEcpm()) {
                            removes.add(rewardVideoDatas.get(i));
                            String log = "add"
                                    + rewardVideoDatas.get(i).getConfig().getPosId()
                                    + " ctime:" + rewardVideoDatas.get(i).getCreateTime()
                                    + " ecpm:" + rewardVideoDatas.get(i).getConfig().getCoefEcpm()
                                    + "@" + adData.getConfig().getPosId()
                                    + " ecpm:" + adData.getConfig().getCoefEcpm()
                                    + " ctime:" + adData.getCreateTime();
                            lostWin(rewardVideoDatas.get(i), adData, true, log);
                            ALog.d("adSdk ist istbid gdt remove " + log);
                        } else {
                            canAdd = false;
                            String log = "add"
                                    + adData.getConfig().getPosId()
                                    + " ctime:" + adData.getCreateTime()
                                    + " ecpm:" + adData.getConfig().getCoefEcpm()
                                    + "@" + bidDataList.get(i).getConfig().getPosId()
                                    + " ecpm:" + bidDataList.get(i).getConfig().getCoefEcpm()
                                    + " ctime:" + bidDataList.get(i).getCreateTime();
                            lostWin(adData, rewardVideoDatas.get(i), true, log);
                            ALog.d("adSdk ist istbid gdt remove " + log);
                        }
                    }
                }
                if (canAdd) {
                    bidDataList.add(adData);
                } else {
                    // The rejected ad goes into removes as well, so the removal loop also covers
                    // it.
                    removes.add(adData);
                }
                // Removals wait until the scan ends, so the indexes used by get(i) in the loop
                // still point at the same entries.
                for (CAdData remove : removes) {
                    bidDataList.remove(remove);
                }
            } else {
                bidDataList.add(adData);
            }
        } catch (Exception e) {
            ALog.d("adSdk 添加对象异常 ");
        }
    }

    /**
     * Reports adData as having lost to win. The TT and GDT branches read win.getAdType(), so win
     * must be non-null for them. isRemove and log are passed on only to GDT and BD.
     */
    private void lostWin(CAdData adData, CAdData win, boolean isRemove, String log) {
        if (InsertUtils.isTT(adData)) {
            InsertBidReport.ttLost(adData, win, TTLoseType.NOTWIN, win.getAdType());
        } else if (InsertUtils.isKs(adData)) {
            InsertBidReport.ksLost(adData, win);
        } else if (InsertUtils.isGDT(adData)) {
            InsertBidReport.gdtLost(adData, win, GdtLoseType.NOTWIN, win.getAdType(), isRemove, log);
        } else if (InsertUtils.isBD(adData.getAdType() + "")) {
            InsertBidReport.bdLost(adData, win, isRemove, log);
        }
    }

    /**
     * Number of configured bid positions, or 0 when there are none. insertBidCache uses it as the
     * count of failures to wait for.
     */
    public int getFsize() {
        int size = 0;
        List<BidConfigObj> bidConfigObjs = getEcpmBidCfg();
        if (bidConfigObjs != null) {
            size = bidConfigObjs.size();
        }
        return size;
    }

    /**
     * When the config has no positions, falls back to JSON saved under the IST_IMG preference and
     * writes the parsed list back into config, so later calls skip the preference read. If the
     * preference is empty too, the null or empty config value is returned.
     */
    private List<BidConfigObj> getEcpmBidCfg() {
        if (AdConfigData.getInstance().getConfig().istBidPos == null || AdConfigData.getInstance().getConfig().istBidPos.isEmpty()) {
            String istBidPos = Pref.get("IST_IMG");
            if (!TextUtils.isEmpty(istBidPos)) {
                AdConfigData.getInstance().getConfig().istBidPos = GsonUtils.parseArray(istBidPos, BidConfigObj.class);
                ALog.d("adSdk 缓存替换 istBidPost " + istBidPos);
            }
        }
        return AdConfigData.getInstance().getConfig().istBidPos;
    }
    /**
     * Maximum cache ages in milliseconds, compared against currentTimeMillis minus create time in
     * checkVideoTimeOut; init replaces both defaults with configured values.
     */
    private Long gdtTimeOut = 1500000l;
    private Long ttTimeOut = 3000000l;
    /**
     * Runs only when bid caching is on and this event type is listed. With a callback, a cached ad
     * is returned at once if one exists; otherwise only positions with lowReq 1 are requested, and
     * the first load goes to the caller. With a null callback, every position that passes isReq is
     * requested, and each loaded ad is stored through addTTVideo.
     */
    public void insertBidCache(CacheEventType cacheEventType, AdCallBack<CAdData> back) {
        if (AdConfigData.getInstance().getConfig().isBidCache == 1 && AdConfigData.getInstance().getConfig().bidLoadTypeList.contains(cacheEventType.getValue())) {
            long bidCacheTime = System.currentTimeMillis();
            // Cache hit for a waiting caller: getMaxEcpmData also prunes losers as a side effect
            // before the maximum is returned.
            if (back != null && bidDataList != null && bidDataList.size() > 0) {
                back.onAdLoad(getMaxEcpmData(null));
                return;
            }
            List<BidConfigObj> bidConfigObjs = getEcpmBidCfg();
            // With a null callback the method returns here. With a callback, a version reload is
            // requested and execution goes on to the size check below.
            if (bidConfigObjs == null || bidConfigObjs.isEmpty()) {
                if (back == null) return;
                back.onAdFail("无bidConfigObj");
                AdVersionService.reloadVersion(true);
            }
            AtomicInteger mFsize = new AtomicInteger(getFsize());
            // Non-short-circuit &: failing early only applies when a caller is waiting.
            boolean isFail = (mFsize.get() <= 0) & (back != null);
            if (isFail) {
                back.onAdFail("无istbidConfigObj");
                return;
            }
            // Shared by every request in this round, so the caller gets at most one result from
            // the callback: the first load or the final failure.
            AtomicBoolean isCallAmic = new AtomicBoolean(false);
            AdCallBack mAdCallBack = new AdCallBack<CAdData>() {
                @Override
                public void onAdLoad(CAdData ecpmAdData) {
                    try {
                        ALog.d("adSdk **** 插屏bidding拉取对象成功开始缓存 posid：" + ecpmAdData.getConfig().getPosId());
                        // Marked as cached while its real price and bid flag are set; cleared
                        // again below when the ad goes straight to a caller instead of the cache.
                        ecpmAdData.setCache(true);
                        setRealPrice(ecpmAdData);
                        ecpmAdData.getConfig().setBidFlag(true);
                    } catch (Exception e) {
                        ALog.d("adSdk biderror " + e.getMessage());
                    }
                    if (back != null) {
                        // Once a result has gone to the caller, later loads in this round are
                        // neither delivered nor cached.
                        if (!isCallAmic.get()) {
                            ALog.d("adSdk ist istbid 回调成功 " + isCallAmic.get());
                            isCallAmic.getAndSet(true);
                            ecpmAdData.setCache(false);
                            back.onAdLoad(ecpmAdData);
                        }
                    } else {
                        addTTVideo(ecpmAdData);
                        ALog.d("adSdk ist istbid cache size is " + bidDataList.size() + "@" + DebugHitReportService.getBidCCacheInfos(bidDataList));
                    }
                }

                @Override
                public void onAdFail(String msg) {
                    ALog.d("adSdk ist istbid **** bidding 加载失败：" + msg);
                    // Each failure counts down from the number of positions, and skipped positions
                    // also count through the calls below. Example: 3 positions, 2 skipped for
                    // lowReq leaves 1, and when the third fails the count reaches 0 and the caller
                    // gets the failure.
                    if ((mFsize.addAndGet(-1) <= 0) & (back != null)) {
                        if (!isCallAmic.get()) {
                            back.onAdFail(msg + "");
                            isCallAmic.set(true);
                        }
                    }
                }
            };
            for (BidConfigObj bidConfigObj : bidConfigObjs) {
                // Skips a position only when a caller is waiting and its lowReq is not 1;
                // background refills request every position.
                if (!(
                        ((back != null) && (bidConfigObj.getLowReq() != 1))
                )) {
                    // Positions that already hold a fresh cached entry are not requested again,
                    // and count as failures.
                    if (isReq(bidConfigObj)) {
                        if (InsertUtils.isTT(bidConfigObj.getAdType() + "")) {
                            InsertAdEnCs.csTTInsert(bidConfigObj, bidCacheTime, mAdCallBack, activity);
                        } else if (InsertUtils.isKs(bidConfigObj.getAdType() + "")) {
                            InsertAdEnCs.sendKsInsert(bidConfigObj, bidCacheTime, mAdCallBack, activity);
                        } else if (InsertUtils.isGDT(bidConfigObj.getAdType() + "")) {
                            InsertAdEnCs.sendGdtInsert(bidConfigObj, bidCacheTime, mAdCallBack, activity);
                        } else if (InsertUtils.isBD(bidConfigObj.getAdType() + "")) {
                            InsertAdEnCs.sendBdInsert(bidConfigObj, bidCacheTime, mAdCallBack, activity);
                        }
                    } else {
                        mAdCallBack.onAdFail("isReq false");
                    }
                } else {
                    mAdCallBack.onAdFail("lowReq");
                }
            }
        }
    }

    /**
     * Works on a copy of the cache, and the last matching entry in list order decides. reqFre is
     * in seconds and is multiplied by 1000 to get milliseconds. Example with reqFre 30: entries
     * for this posId aged 40 s then 10 s give false; aged 10 s then 40 s give true. With no
     * matching entry the result is true.
     */
    public boolean isReq(BidConfigObj bidConfigObj) {
        String posId = bidConfigObj.getPosId();
        boolean isReq = true;
        List<CAdData> bidDataListCopy = new ArrayList<>(bidDataList);
        // the last cached entry of this pos decides: a fresh one blocks the request, an expired one allows it
        for (CAdData ecpmAdData : bidDataListCopy) {
            if (posId.equalsIgnoreCase(ecpmAdData.getConfig().getPosId())) {
                if ((System.currentTimeMillis() - ecpmAdData.getCreateTime()) > (AdConfigData.getInstance().getConfig().reqFre * 1000)) {
                    isReq = true;
                    continue;
                }
                isReq = false;
            }
        }
        return isReq;
    }

    /**
     * Used when there is no waterfall ad. If a cached ad exists, it is delivered, its win is
     * reported, and it is removed. Otherwise a live bid request is made; if that fails, the caller
     * is told, the image cache is checked, and a background refill with no callback is started.
     */
    public void getMaxEcpmVideoCache(
            AdCallBack<CAdData> back,
            String aAdPage
    ) {
        checkVideoTimeOut();
        CAdData maxEcpmAdData = getMaxEcpmData(null);
        if (maxEcpmAdData != null) {
            final String adPage = aAdPage;
            maxEcpmAdData.getConfig().setAdPage(adPage);
            back.onAdLoad(maxEcpmAdData);
            ALog.d("adSdk 本次bidding cache 打底填充 " + maxEcpmAdData.getConfig().getCoefEcpm());
            win(maxEcpmAdData);
            // csEcpm is 0.0 because no waterfall ad took part in this win.
            sendBidSucPrice(maxEcpmAdData, maxEcpmAdData.getConfig().getCoefEcpm(), 0.0);
            bidDataList.remove(maxEcpmAdData);
        } else {
            final String adPage = aAdPage;
            AdCallBack mCsAdCallBack = new AdCallBack<CAdData>() {
                @Override
                public void onAdLoad(CAdData csAdData) {
                    back.onAdLoad(csAdData);
                    ALog.d("adSdk 本次bidding cache request 打底填充 " + csAdData.getConfig().getCoefEcpm());
                    win(csAdData);
                    csAdData.getConfig().setAdPage(adPage);
                    sendBidSucPrice(csAdData, csAdData.getConfig().getCoefEcpm(), 0.0);
                }

                @Override
                public void onAdFail(String msg) {
                    back.onAdFail("adSdk istbid 未填充 " + msg);
                    IstImageAdCacheManager.getInstance().checkCacheNeedLoad();
                    insertBidCache(CacheEventType.nocacheReload, null);
                }
            };
            // insertBidCache returns without calling back when bid caching is off or requestBid is
            // not a listed event type.
            insertBidCache(CacheEventType.requestBid, mCsAdCallBack);
        }
    }

    /**
     * Compares the waterfall ad cadData with the best cached bid. Example: cadData 10 against a
     * cached 12 means the cached ad is delivered, its win is reported, and it is removed. Against
     * a cached 9, cadData is delivered and the cached ad is reported lost with "wf" and removed
     * anyway. A null cadData is handled as having no waterfall ad.
     */
    public void getMaxEcpmInsert(
            final CAdData cadData,
            AdCallBack<CAdData> back,
            final String aAdPage
    ) {
        try {
            double csEcpm = (cadData == null ? 0 : cadData.getConfig().getCoefEcpm());
            // Expired entries are dropped first, so they cannot be picked as the maximum below.
            checkVideoTimeOut();
            if (cadData == null) {
                getMaxEcpmVideoCache(back, aAdPage);
            } else {
                // Passing cadData means losers pruned during the scan are reported against it when
                // it beats the cached maximum.
                CAdData maxEcpmCadData = getMaxEcpmData(cadData);
                if (maxEcpmCadData != null) {
                    if (maxEcpmCadData.getConfig() != null && cadData.getConfig() != null) {
                        maxEcpmCadData.getConfig().setAdPage(cadData.getConfig().getAdPage());
                    }
                    if (isBiddingMax(cadData, maxEcpmCadData.getConfig().getCoefEcpm())) {
                        ALog.d("adSdk 本次bidding cache 竞胜 " + maxEcpmCadData.getConfig().getCoefEcpm());
                        back.onAdLoad(maxEcpmCadData);
                        win(maxEcpmCadData);
                        sendBidSucPrice(maxEcpmCadData, maxEcpmCadData.getConfig().getCoefEcpm(), csEcpm);
                        bidDataList.remove(maxEcpmCadData);
                    } else {
                        back.onAdLoad(cadData);
                        lostWin(maxEcpmCadData, cadData, false, "wf");
                        ALog.d("adSdk 本次bidding cache：" + maxEcpmCadData.getConfig().getCoefEcpm() + " 竞胜方为：" + cadData.getConfig().getAdid() + "@" + cadData.getConfig().getCoefEcpm());
                        // The losing cached ad is removed as well, so it is not offered again in a
                        // later comparison.
                        bidDataList.remove(maxEcpmCadData);
                    }
                } else {
                    back.onAdLoad(cadData);
                }
            }
        } catch (Exception e) {
            ALog.d("adSdk ist istbid " + e.getMessage());
            if (AdConfigData.getInstance().getConfig().isUploadErrorLog) {
                try {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    sw.toString();
                    pw.close();
                } catch (Exception e1) {

                }
            }
            // On any exception, the caller still gets cadData if there is one; otherwise it gets a
            // failure tagged with 1.
            callBck(cadData, back, 1, e.getMessage());
        }
    }

    /**
     * A null ad becomes a failure message that includes showAd; any other ad is delivered as is.
     */
    public void callBck(CAdData bdAdData, AdCallBack<CAdData> back, int showAd, String msg) {
        if (bdAdData == null) {
            back.onAdFail("adSdk istbid 未填充 " + showAd);
        } else {
            back.onAdLoad(bdAdData);
        }
    }

    public static void sendBidSucPrice(CAdData adData, double ecpm, Double csEcpm) {
        try {
            if (InsertUtils.isTT(adData)) {
            } else if (InsertUtils.isKs(adData)) {
            } else if (InsertUtils.isGDT(adData)) {
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only calls AppUtils while no activity is held, so the first one found stays for the life of
     * the instance.
     */
    private Activity getActivity() {
        if (activity == null) {
            activity = AppUtils.getTopActivityInstance();
        }
        return activity;
    }

    /**
     * TT entries expire by ttTimeOut; every other type, KS and BD included, expires by gdtTimeOut.
     * Example with gdtTimeOut 1500000: a GDT entry created 1,560,000 ms ago is expired. Expired TT
     * entries are reported as TimeOut losses, GDT entries send a loss notice on their SDK object,
     * and KS entries are removed without a report.
     */
    public void checkVideoTimeOut() {
        List<CAdData> rewardVideoDatas = bidDataList;
        for (int i = 0; i < rewardVideoDatas.size(); i++) {
            CAdData adData = rewardVideoDatas.get(i);
            if (adData != null) {
                boolean isGDTOut = (System.currentTimeMillis() - adData.getCreateTime()) > gdtTimeOut;
                boolean isTTOut = InsertUtils.isTT(adData)
                        ? (System.currentTimeMillis() - adData.getCreateTime()) > ttTimeOut : false;
                // TT ads expire by their own timeout only
                isGDTOut = InsertUtils.isTT(adData) ? isTTOut : isGDTOut;
                if (isGDTOut) {
                    try {
                        if (InsertUtils.isTT(adData)) {
                            InsertBidReport.ttLost(adData, null, TTLoseType.TimeOut, 0);
                        } else if (InsertUtils.isKs(adData)) {
                        } else if (InsertUtils.isGDT(adData)) {
                            // Only the two GDT object types checked here get a loss notice; any
                            // other GDT entity is removed without one.
                            if (adData.getAdEntity() instanceof RewardVideoAD) {
                                ((RewardVideoAD) adData.getAdEntity()).sendLossNotification(0, 10001, "1");
                            } else if (adData.getAdEntity() instanceof UnifiedInterstitialAD) {
                                ((UnifiedInterstitialAD) adData.getAdEntity()).sendLossNotification(0, 10001, "1");
                            }
                        }
                        // i-- makes up for the shift after removal by index, so the next entry is
                        // not skipped. If the loss report throws, the removal is skipped and the
                        // entry stays until the next check.
                        bidDataList.remove(i);
                        i--;
                    } catch (Exception e) {

                    }
                }
            }
        }
    }
}
