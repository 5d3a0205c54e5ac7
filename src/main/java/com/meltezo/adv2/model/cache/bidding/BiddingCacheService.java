/*
 * Keeps a process-wide cache of bid-won video ads and decides which ad to show. There are two
 * copy-on-write lists: one for reward-style requests and one for full-screen requests.
 * getMaxEcpmVideo first purges expired or invalid entries, then takes the waterfall ad from
 * AdCacheManagerV2 and compares it by coefficient eCPM with the best cached bidding ad. It reports
 * the win to the winner's platform service and hands one ad to the caller's callback; with no
 * waterfall ad it serves from the cache or starts a fresh bid request. toGetGdtCache fans requests
 * out through BiddingServiceDispatcher, counts outstanding responses in an AtomicInteger and uses
 * a flag so the caller hears the first success or the final failure. When no caller waits, loaded
 * ads are stored through addTTVideo, which keeps the higher-priced of duplicate TT or GDT entries
 * and reports GDT losers through lostWin.
 */
package com.meltezo.adv2.model.cache.bidding;

import android.app.Activity;

import com.meltezo.adv2.AdSdkUtils;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.glob.PickAdManager;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.loader.AdVersionService;
import com.meltezo.adv2.mid.MidHitService;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.AdCachePointer;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.bidding.ali.AliBidReqService;
import com.meltezo.adv2.model.cache.bidding.gdt.GDTRspService;
import com.meltezo.adv2.model.cache.bidding.gdt.GdtLoseType;
import com.meltezo.adv2.model.cache.bidding.ks.KSRspService;
import com.meltezo.adv2.model.cache.bidding.oppo.OppoBidReqService;
import com.meltezo.adv2.model.cache.bidding.sig.SegmbRspService;
import com.meltezo.adv2.model.cache.bidding.tt.TTLoseType;
import com.meltezo.adv2.model.cache.bidding.tt.TTRspService;
import com.meltezo.adv2.model.cache.bidding.vivo.VVRspService;
import com.meltezo.adv2.service.DebugHitReportService;
import com.meltezo.adv2.utils.AppUtils;
import com.meltezo.base.sdk.BuildConfigBase;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.log.AdSession;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * bidding 缓存
 */
public class BiddingCacheService {
    /**
     * Uses the holder idiom: INSTANCE is built when InnerHolder is first touched, and JVM class
     * initialisation makes that happen once even with concurrent callers.
     */
    public static BiddingCacheService getInstance() {
        return BiddingCacheService.InnerHolder.INSTANCE;
    }
    /**
     * Reward-side cache, used whenever the bidFull or isFull flag is false. Being copy-on-write,
     * its for-each loops and removeIf calls don't throw ConcurrentModificationException while
     * other threads add or remove. It is public, so other code can read or change it directly.
     */
    public final List<CAdVideoData> bidDataList = new CopyOnWriteArrayList<>();
    /**
     * Full-screen cache, chosen when bidFull or isFull is true. Additions to it skip the pushAble
     * check, and getMaxEcpmAd and getBidCoefEcpmList never read it.
     */
    private final List<CAdVideoData> fullDataList = new CopyOnWriteArrayList<>();
    /**
     * Set to true by the request callbacks once a batch's outstanding count reaches zero or below;
     * nothing in this class sets it back to false.
     */
    private final AtomicBoolean isFirstFinish = new AtomicBoolean(false);
    /**
     * Read once when the singleton is built, so later config changes don't reach it. It is
     * compared with elapsed milliseconds and applies to every non-TT entry in
     * removeTimeOutBidVideoFor.
     */
    private final Long gdtTimeOut = AdConfigData.getInstance().getConfig().bidCacheTimeOut;
    /**
     * Same one-time read as gdtTimeOut, used only for entries that AdSdkUtils.isTT accepts.
     */
    private final Long ttTimeOut = AdConfigData.getInstance().getConfig().ttTimeOut;
    /**
     * Private, so getInstance is the only way to obtain the shared cache.
     */
    private BiddingCacheService() {
    }

    /**
     * 清空竞价信息
     * <br/>
     */
    public void clearBiddMp() {
        // Drops every cached ad from both lists without sending any loss notice, unlike the
        // timeout purge.
        bidDataList.clear();
        fullDataList.clear();
        ALog.d("adSdk bidding 缓存清除成功");
    }

    /**
     * Returns true when there is no waterfall ad. Otherwise the bidding ad must exist and beat the
     * waterfall strictly, so a tie such as 10 against 10 goes to the waterfall ad.
     */
    private boolean isBiddingMax(CAdVideoData waterFallAdData, CAdVideoData biddingAdData) {
        if (waterFallAdData == null) {
            return true;
        }
        return biddingAdData != null && biddingAdData.getConfig().getCoefEcpm() > waterFallAdData.getConfig().getCoefEcpm();
    }

    /**
     * Filters the given list in place and returns that same list, dropping null entries and ones
     * whose isAdEntityValid is false, and logging each. An exception is only logged, so the list
     * may be left partly cleaned.
     */
    private List<CAdVideoData> removeNulObj(List<CAdVideoData> list) {
        if (list.isEmpty()) {
            return list;
        }
        try {
            list.removeIf(next -> {
                boolean isRemove = next == null || !next.isAdEntityValid();
                if (isRemove) {
                    ALog.d("adSdk " + "清理无效广告对象:" + getNullAdStr(next));
                }
                return isRemove;
            });
        } catch (Exception e) {
            ALog.d("adSdk " + "err 清理无效广告异常了:" + e);
        }
        return list;
    }

    /**
     * 获取竞价价格最高的
     * <br/>
     *
     */
    private CAdVideoData getMaxEcpmData(boolean isFull, CAdVideoData waterFallAdData) {
        // Works on the live cache list, so the removals below change the shared cache rather than
        // a copy.
        List<CAdVideoData> list = isFull ? fullDataList : bidDataList;
        list = removeNulObj(list);
        // Remembers the caller's waterfall ad so it can be restored when it outbids the cache, and
        // used as the winning side when the list is trimmed.
        CAdVideoData bak = waterFallAdData;
        if (list.isEmpty()) {
            ALog.d("adSdk bidding 没有缓存数据");
        } else {
            // 竞价价格降序
            AdSdkUtils.sortCAdData(list);
            // 高价的数据
            CAdVideoData maxEcpmAd = getMaxEcpmAdFromListWithSkip(list);
            // The waterfall ad is kept only when strictly higher. Waterfall 12 against a top bid
            // of 10 returns the waterfall and leaves the list intact; 10 against 10 returns the
            // bid ad and takes it out of the cache. A null pick from the helper also keeps the
            // waterfall ad.
            if (maxEcpmAd == null || (waterFallAdData != null && waterFallAdData.getConfig().getCoefEcpm() > maxEcpmAd.getConfig().getCoefEcpm())) {
                waterFallAdData = bak;
            } else {
                waterFallAdData = maxEcpmAd;
                // Taking the chosen ad out here means it leaves the cache as soon as it is picked,
                // before the caller decides whether it actually wins.
                list.remove(maxEcpmAd);
            }
        }

        // Trimming runs only when a waterfall ad was passed in, because that ad is reported as the
        // winner to every trimmed entry. Calls with null skip trimming.
        if (bak != null) {
            removeCcData(list, bak);
        }
        // Result is the taken bidding ad, the waterfall ad, or null when the list is empty and no
        // waterfall ad was given.
        return waterFallAdData;
    }

    /**
     * Expects the list sorted by price descending, so index 0 is the top bid. When PickAdManager
     * asks to skip, its selection is used instead, falling back to the head if it picks nothing.
     */
    private CAdVideoData getMaxEcpmAdFromListWithSkip(List<CAdVideoData> list) {
        if (list.isEmpty()) {
            return null;
        }
        if (PickAdManager.getInstance().needSkipAd()) {
            CAdVideoData ret = PickAdManager.getInstance().selectAd(list);
            if (ret == null) {
                return list.get(0);
            } else {
                return ret;
            }
        } else {
            return list.get(0);
        }
    }

    /**
     * 当前缓存数量超过配置值，需要移除低价广告
     * <br/>
     */
    private void removeCcData(List<CAdVideoData> list, CAdVideoData waterFallAdData) {
        // Acts only when the list exceeds maxBidCacheNum and holds at least two ads. It then drops
        // the back half, which after the descending sort in getMaxEcpmData holds the cheaper ads.
        // Example: 7 ads with a limit of 5 gives index 3, so positions 3 to 6 go and 3 ads remain.
        // Each dropped ad gets a non-real loss notice tagged "bj" against the waterfall ad.
        try {
            if (list.size() > AdConfigData.getInstance().getConfig().maxBidCacheNum && list.size() > 1) {
                ALog.d("adSdk [removeCcData] 当前缓存数量超过最大限制，开始移除低价广告");
                int index = list.size() / 2;
                List<CAdVideoData> removeList = new ArrayList<>();
                for (int i = index; i < list.size(); i++) {
                    CAdVideoData next = list.get(i);
                    if (next == null) {
                        continue;
                    }
                    // Removals are collected and deleted after the loop so the indices being
                    // walked don't shift mid-loop.
                    removeList.add(next);
                    lostWin(next, waterFallAdData, false, "bj");
                    if (next.getConfig() != null) {
                        ALog.d("adSdk [removeCcData] " + "移除过载对象" + next.getConfig().getCoefEcpm() + " 竞胜方为：" + waterFallAdData.getConfig().getAdid() + "@" + waterFallAdData.getConfig().getCoefEcpm());
                    }
                }
                list.removeAll(removeList);
            }
        } catch (Exception e) {
            ALog.d("adSdk " + "remove error obj " + e.getMessage());
        }
    }

    /**
     * Builds a posId@adType@adid label for logs, or an empty string when the ad or its config is
     * null.
     */
    private String getNullAdStr(CAdVideoData next) {
        String nullMsg = "";
        if (next != null && next.getConfig() != null) {
            nullMsg = next.getConfig().getPosId() + "@" + next.getConfig().getAdType() + "@" + next.getConfig().getAdid();
        }
        return nullMsg;
    }

    /**
     * 获取 bidding 缓存中最高的 ecpm，无缓存时为 0
     * <br/>
     */
    public double getMaxEcpm() {
        // Stays 0 when the reward cache is empty or its top entry has no config.
        double gdtMaxAdEcpm = 0;
        CAdVideoData maxEcpmAd = getMaxEcpmAd();
        if (maxEcpmAd != null && maxEcpmAd.getConfig() != null) {
            gdtMaxAdEcpm = maxEcpmAd.getConfig().getCoefEcpm();
        }
        return gdtMaxAdEcpm;
    }

    /**
     * Scans the reward list only, without sorting or removing anything. A later entry replaces the
     * current pick only when strictly higher, so among equal prices the earliest wins. Example:
     * prices 5, 9, 9 return the first 9.
     */
    public CAdVideoData getMaxEcpmAd() {
        if (!bidDataList.isEmpty()) {
            CAdVideoData offerAd = bidDataList.get(0);
            if (bidDataList.size() > 1) {
                for (int i = 1; i < bidDataList.size(); i++) {
                    CAdVideoData temp = bidDataList.get(i);
                    if (temp.getConfig().getCoefEcpm() > offerAd.getConfig().getCoefEcpm()) {
                        offerAd = temp;
                    }
                }
                ALog.d("adSdk bidding 内存信息为：" + DebugHitReportService.getBidCacheInfos(bidDataList));
            }
            return offerAd;
        }

        return null;
    }

    /**
     * Returns a fresh list of the reward cache's coefficient eCPMs in current list order, skipping
     * null entries and ones without config; the full-screen list is not included.
     */
    public List<Double> getBidCoefEcpmList() {
        List<Double> out = new ArrayList<>();
        for (CAdVideoData in : bidDataList) {
            if (in == null || in.getConfig() == null) {
                continue;
            }
            out.add(in.getConfig().getCoefEcpm());
        }
        return out;
    }

    /**
     * Delegates to BiddingServiceDispatcher; the request callbacks call it on each loaded ad
     * before it is cached or forwarded.
     */
    private void setRealPrice(CAdVideoData video) {
        BiddingServiceDispatcher.getInstance().setRealPrice(video);
    }

    /**
     * Sends the win notice to the first platform service whose AdSdkUtils check matches, in the
     * order written. Aqiyi matches but does nothing, and any other platform is reported through
     * BiddingResultService with the ad's dplurl and coefficient eCPM. Exceptions are swallowed, so
     * reporting can't stop an ad from being delivered.
     */
    private void win(CAdVideoData video) {
        try {
            if (AdSdkUtils.isTT(video)) {
                TTRspService.ttWin(video);
            } else if (AdSdkUtils.isKs(video)) {
                KSRspService.ksWin(video);
            } else if (AdSdkUtils.isGDT(video)) {
                GDTRspService.gdtWin(video);
            } else if (AdSdkUtils.isVV(video)) {
                VVRspService.vvWin(video);
            } else if (AdSdkUtils.isOppo(video)) {
                OppoBidReqService.opWin(video);
            } else if (AdSdkUtils.isAqiyi(video)) {

            } else if (AdSdkUtils.isAli(video)) {
                AliBidReqService.aliWin(video);
            } else if (AdSdkUtils.isSigmob(video)) {
                SegmbRspService.segWin(video);
            } else {
                BiddingResultService.reportCtsBidSucRst(video.getConfig().getAdExt().dplurl,video.getConfig().getCoefEcpm() , video.getConfig());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The first argument is the losing ad; the second is the winner whose price and ad type are
     * reported. sType tags the context: "bj" for cache trimming, or a price description from
     * addTTVideo. isRealLoss reaches only the GDT, Oppo, Ali and fallback reports, and Aqiyi and
     * Sigmob losers get no notice.
     */
    private void lostWin(CAdVideoData cAdVideoData, CAdVideoData adVideoData, boolean isRealLoss, String sType) {
        try {
            if (AdSdkUtils.isTT(cAdVideoData)) {
                TTRspService.ttLose(cAdVideoData, adVideoData, TTLoseType.NOTWIN, adVideoData.getAdType(), sType);
            } else if (AdSdkUtils.isKs(cAdVideoData)) {
                KSRspService.ksLost(cAdVideoData, adVideoData, sType);
            } else if (AdSdkUtils.isGDT(cAdVideoData)) {
                GDTRspService.gdtLose(cAdVideoData, adVideoData, GdtLoseType.NOTWIN, adVideoData.getAdType(), isRealLoss, sType);
            } else if (AdSdkUtils.isVV(cAdVideoData)) {
                VVRspService.vvLose(cAdVideoData, adVideoData, TTLoseType.NOTWIN, sType);
            } else if (AdSdkUtils.isOppo(cAdVideoData)) {
                OppoBidReqService.opLost(cAdVideoData, adVideoData, isRealLoss, sType);
            } else if (AdSdkUtils.isAqiyi(cAdVideoData)) {

            } else if (AdSdkUtils.isAli(cAdVideoData)) {
                AliBidReqService.aliLost(cAdVideoData, adVideoData, isRealLoss, sType);
            } else if (AdSdkUtils.isSigmob(cAdVideoData)) {

            } else {
                BiddingResultService.reportCtsBidFalRst(cAdVideoData.getConfig().getAdExt().lpUrl, adVideoData.getConfig().getCoefEcpm(), adVideoData.getAdType(), isRealLoss);
            }
        } catch (Exception e) {
            ALog.d("adSdk " + e.getMessage());
        }
    }

    /**
     * 添加竞价广告进list，csj 和 gdt 的重复数据只保留高价的
     * <br/>
     */
    private void addTTVideo(CAdVideoData adTTVideo, boolean bidFull) {
        // Picks the target list by bidFull, then handles TT ads, GDT-family ads and all other
        // platforms in separate branches.
        try {
            List<CAdVideoData> dfList = bidFull ? fullDataList : bidDataList;
            boolean isAddAdTTVideo = true;
            if (AdSdkUtils.isTT(adTTVideo)) {
                try {
                    for (int i = 0; i < dfList.size(); i++) {
                        CAdVideoData ttAd = dfList.get(i);
                        // A cached TT entry counts as a duplicate when it has the same adid and
                        // the same TT request id, compared ignoring case.
                        if (AdSdkUtils.isTT(ttAd) && ttAd.getConfig().getAdid() == adTTVideo.getConfig().getAdid()
                            && AdSdkUtils.getTTReqId(ttAd,"1").equalsIgnoreCase(AdSdkUtils.getTTReqId(adTTVideo,"2"))) {
                            ALog.d("移除csj bidding 重复数据 " + DebugHitReportService.getBidCacheInfos(bidDataList));
                            // On a tie or a higher new price the cached entry is removed by index;
                            // otherwise the new ad is dropped. Example: cached 8 and new 10
                            // removes the cached one and adds the new one; cached 12 and new 10
                            // keeps only the cached one.
                            if (ttAd.getConfig().getCoefEcpm() <= adTTVideo.getConfig().getCoefEcpm()) {
                                if (bidFull) {
                                    fullDataList.remove(i);
                                } else {
                                    bidDataList.remove(i);
                                }
                                ALog.d("移除csj bidding 重复数据 " + i + " ecpm:" + ttAd.getConfig().getCoefEcpm() + DebugHitReportService.getBidCacheInfos(bidDataList));
                            } else {
                                isAddAdTTVideo = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    ALog.d("adSdk tt error" + e.getMessage());
                }
                if (isAddAdTTVideo) {
                    if (bidFull) {
                        this.fullDataList.add(adTTVideo);
                    } else {
                        // Reward-list additions must pass AdCachePointer.pushAble; a refusal
                        // returns without adding. Full-screen additions have no such check.
                        if(!AdCachePointer.pushAble(adTTVideo)){
                            return;
                        }
                        bidDataList.add(adTTVideo);
                    }
                    ALog.d("adSdk add bidding 内存信息为：" + DebugHitReportService.getBidCacheInfos(bidDataList));
                }
            } else if (AdSdkUtils.isAnyGdt(adTTVideo)) {
                List<CAdVideoData> removeIndex = new ArrayList<>();
                for (int i = 0; i < dfList.size(); i++) {
                    if (AdSdkUtils.isAnyGdt(dfList.get(i)) && adTTVideo.getConfig().getPosId().equalsIgnoreCase(dfList.get(i).getConfig().getPosId())) {
                        // A strictly higher new price marks the cached entry for removal;
                        // otherwise the new ad loses. Example: cached posA at 5 and new posA at 7
                        // removes the cached one; new posA at 5 against cached 5 is not added.
                        if (adTTVideo.getConfig().getCoefEcpm() > dfList.get(i).getConfig().getCoefEcpm()) {
                            removeIndex.add(dfList.get(i));
                            String sType = "add" +
                                    dfList.get(i).getConfig().getPosId() + " ctime:" + dfList.get(i).getCreateTime() + " ecpm:" + dfList.get(i).getConfig().getCoefEcpm() +
                                    "@" + adTTVideo.getConfig().getPosId() + " ecpm:" + adTTVideo.getConfig().getCoefEcpm() + " ctime:" + adTTVideo.getCreateTime();
                            lostWin(dfList.get(i), adTTVideo, true, sType);
                            ALog.d("adSdk bidding gdt remove " + sType);
                        } else {
                            isAddAdTTVideo = false;
                            String sType = "add" +
                                    adTTVideo.getConfig().getPosId() + " ctime:" + adTTVideo.getCreateTime() + " ecpm:" + adTTVideo.getConfig().getCoefEcpm() +
                                    "@" + dfList.get(i).getConfig().getPosId() + " ecpm:" + dfList.get(i).getConfig().getCoefEcpm() + " ctime:" + dfList.get(i).getCreateTime();
                            lostWin(adTTVideo, dfList.get(i), true, sType);
                            ALog.d("adSdk bidding gdt remove " + sType);
                        }
                    }
                }
                if (isAddAdTTVideo) {
                    if (bidFull) {
                        fullDataList.add(adTTVideo);
                    } else {
                        if(!AdCachePointer.pushAble(adTTVideo)){
                            return;
                        }
                        bidDataList.add(adTTVideo);
                    }
                } else {
                    // A new ad that lost is also passed to remove, which changes nothing unless
                    // that same instance is already in the list.
                    removeIndex.add(adTTVideo);
                }
                // Removal happens after the scan so the loop's indices stay valid while it runs.
                for (CAdVideoData index : removeIndex) {
                    if (bidFull) {
                        fullDataList.remove(index);
                    } else {
                        bidDataList.remove(index);
                    }
                }
            } else {
                // Other platforms are appended with no duplicate check.
                if (bidFull) {
                    fullDataList.add(adTTVideo);
                } else {
                    if(!AdCachePointer.pushAble(adTTVideo)){
                        return;
                    }
                    bidDataList.add(adTTVideo);
                }
            }
        } catch (Exception e) {
            // Any exception is only logged, so the ad may end up not cached.
            ALog.d("adSdk 添加对象异常 ");
        }
    }

    /**
     * 获取 bid 广告位配置，配置为空时返回空列表
     * <br/>
     */
    private List<BidConfigObj> getEcpmBidCfg() {
        // With waterfall bidding on and a non-empty position list, finds the first entry that is
        // not low-quality (lowReq 1) and has a positive startEcpm. If one exists and
        // DebugHitReportService reports a positive max eCPM, only non-low entries whose startEcpm
        // reaches that max are returned. Example: max 30 with A at start 20, B at start 40 and
        // low-quality C at start 50 returns just B. If that filter finds nothing, the whole
        // configured list is returned.
        if (AdConfigData.getInstance().getConfig().isWfBid
                && AdConfigData.getInstance().getConfig().gdtBidPos != null
                && !AdConfigData.getInstance().getConfig().gdtBidPos.isEmpty()) {
            for (BidConfigObj next : AdConfigData.getInstance().getConfig().gdtBidPos) {
                // 低质量的不算
                if (next.getLowReq() == 1) {
                    continue;
                }
                if (next.getStartEcpm() > 0) {// 如果是默认0的就走默认的配置了

                    double maxAdEcpm = DebugHitReportService.getMaxAdEcpm();
                    if (maxAdEcpm > 0) {
                        List<BidConfigObj> re = new ArrayList<>();
                        for (BidConfigObj obj : AdConfigData.getInstance().getConfig().gdtBidPos) {
                            if (obj.getLowReq() != 1 && obj.getStartEcpm() >= maxAdEcpm) {
                                re.add(obj);
                            }
                        }
                        if (!re.isEmpty()) {
                            return re;
                        }
                    }

                    break;
                }
            }
        }
        // A null position list yields a new empty list; otherwise the config's own list object is
        // returned, low-quality entries included.
        if (AdConfigData.getInstance().getConfig().gdtBidPos == null) {
            ALog.d("adSdk bidding 当前配置为空");
            return new ArrayList<>();
        }

        return AdConfigData.getInstance().getConfig().gdtBidPos;
    }

    /**
     * Does nothing unless bid caching is on (isBidCache 1) and the event type appears in
     * bidLoadTypeList. adCallBack may be null, which turns the call into a pre-fetch whose results
     * are stored in the cache.
     */
    public void toGetGdtCache(CacheEventType cacheEventType, boolean bidFull, AdCallBack<CAdVideoData> adCallBack) {
        ALog.d("adSdk " + "开始拉取bidding广告 isFull=" + bidFull + " cacheEventType=" + cacheEventType.getValue());
        if (AdConfigData.getInstance().getConfig().isBidCache != 1 || !AdConfigData.getInstance().getConfig().bidLoadTypeList.contains(cacheEventType.getValue())) {
            return;
        }
        long time = System.currentTimeMillis();
        if (adCallBack != null) {
            // With a waiting caller and a non-empty list, the best cached ad is served directly;
            // passing null as the waterfall ad means no trimming happens.
            List<CAdVideoData> dfList = bidFull ? fullDataList : bidDataList;
            CAdVideoData maxEcpmData = dfList != null && !dfList.isEmpty() ? getMaxEcpmData(bidFull, null) : null;
            if (maxEcpmData != null) {
                adCallBack.onAdLoad(maxEcpmData);
                return;
            }
        }

        // Missing config fails the waiting caller and asks AdVersionService to reload, but the
        // method goes on and reads the config again below.
        List<BidConfigObj> bidConfigObjs = getEcpmBidCfg();
        if (bidConfigObjs == null || bidConfigObjs.isEmpty()) {
            if (adCallBack == null) {
                return;
            }
            adCallBack.onAdFail("无bidConfigObj");
            ALog.d("adSdk " + "拉取bidding广告拉取错误 无配置bid广告位");
            AdVersionService.reloadVersion(true);
        }
        List<BidConfigObj> bidObjs = getEcpmBidCfg();
        // Counts only configs whose ad type falls in getFsize's prefix set. Each response, and
        // each synthetic "skip" failure below, decrements it; reaching zero marks the batch
        // finished.
        AtomicInteger fSize = new AtomicInteger(getFsize(bidFull, bidObjs));

        // Shared by every response of this batch so that only the first success, or a failure
        // arriving once the counter has run out, is passed to the caller.
        AtomicBoolean isCallAmic = new AtomicBoolean(false);
        long ltm = System.currentTimeMillis();
        AdCallBack<CAdVideoData> cAdCallBack = new AdCallBack<CAdVideoData>() {
            // The ad is marked as cached, given its real price and bidding flag 1 first. An
            // exception there is only logged, and the ad still flows on.
            @Override
            public void onAdLoad(CAdVideoData cAdVideoData) {
                // 请求成功
                MidHitService.onExposureReqOk();
                try {
                    cAdVideoData.setCache(true);
                    setRealPrice(cAdVideoData);
                    cAdVideoData.setBiddingFlag(1);
                    ALog.d("adSdk " + "**** 激励视频bidding拉取对象成功开始缓存 adType=" + cAdVideoData.getAdType() + " getOriginalEcpm=" + cAdVideoData.getConfig().getOriginalEcpm()
                            + " posId：" + cAdVideoData.getConfig().getPosId());
                } catch (Exception e) {
                    ALog.d("adSdk " + "biderror " + e);
                }
                if (fSize.addAndGet(-1) <= 0) {
                    isFirstFinish.set(true);
                }
                // With a caller, the first success is forwarded flagged as not cached, and later
                // successes in the batch are neither forwarded nor stored. Without a caller, every
                // success is stored via addTTVideo.
                if (adCallBack != null) {
                    if (!isCallAmic.get()) {
                        ALog.d("adSdk " + "bidding 回调成功 " + isCallAmic.get());
                        isCallAmic.getAndSet(true);
                        cAdVideoData.setCache(false);
                        adCallBack.onAdLoad(cAdVideoData);
                    }
                } else {
                    addTTVideo(cAdVideoData, bidFull);
                    ALog.d("adSdk " + "bidding cache size is " + bidDataList.size() + "@" + DebugHitReportService.getBidCacheInfos(bidDataList));
                }
            }

            // Every failure counts down, including the loop's synthetic "skip". The caller gets a
            // failure only when the count reaches zero and no success was forwarded.
            @Override
            public void onAdFail(String s) {
                ALog.d("adSdk " + "**** bidding 加载失败：" + s);
                MidHitService.onExposureReqFail();
                int end = fSize.addAndGet(-1);
                if (end <= 0) {
                    isFirstFinish.set(true);
                }
                if (end <= 0 && adCallBack != null && !isCallAmic.get()) {
                    adCallBack.onAdFail("" + s);
                    isCallAmic.set(true);
                }
            }
        };

        // With a caller waiting, only low-quality configs (lowReq 1) are requested. Any config is
        // also skipped while isCanReq reports a recent ad for its posId. A skipped config that
        // getFsize counts gets a synthetic failure so the counter can still reach zero. Example:
        // two counted configs with one skipped drops the count from 2 to 1, and the remaining real
        // response ends the batch.
        for (BidConfigObj bidConfigObj : bidObjs) {
            if ((adCallBack != null && bidConfigObj.getLowReq() != 1) || !isCanReq(bidConfigObj)) {
                if (getFsize(bidFull, Collections.singletonList(bidConfigObj)) > 0) {
                    cAdCallBack.onAdFail("skip");
                }
                continue;
            }
            Integer adType = bidConfigObj.getAdType();
            // Configs with a null ad type are skipped without a count-down, matching getFsize,
            // which doesn't count them either.
            if (adType == null) {
                continue;
            }
            // The current top activity is fetched for each request and handed to the dispatcher
            // along with the batch's start time.
            Activity topActivity = AppUtils.getTopActivity();
            BiddingServiceDispatcher.getInstance().sendVideoReward(bidFull, adType, bidConfigObj, time, topActivity, cAdCallBack);
        }
        ALog.d("adSdk " + "拉取bidding广告完成 总计拉取 " + bidObjs.size() + " 个");
    }

    /**
     * Session-aware variant of the method above. Every decision is logged to adSession, adCallBack
     * is dereferenced without a null check, and successes are forwarded rather than stored.
     */
    public void toGetGdtCache(CacheEventType cacheEventType, boolean bidFull, AdSession adSession, AdCallBack<CAdVideoData> adCallBack) {
        ALog.d("adSdk " + "开始拉取bidding广告 isFull=" + bidFull + " cacheEventType=" + cacheEventType.getValue());
        // Same gate as the other variant: bid caching must be on and the event type listed.
        final boolean isBidCache = AdConfigData.getInstance().getConfig().isBidCache == 1;
        final boolean isCacheEventType = AdConfigData.getInstance().getConfig().bidLoadTypeList.contains(cacheEventType.getValue());
        if (isBidCache && isCacheEventType) {
            adSession.codeMsg(2100, "isBidCache && isCacheEventType").dumpAndReportLog();

            long time = System.currentTimeMillis();
            List<CAdVideoData> dfList = bidFull ? fullDataList : bidDataList;
            // A cached ad is served only when getMaxEcpmData's pick also passes isAdEntityValid;
            // otherwise a fresh request is made.
            if (!dfList.isEmpty()) {
                CAdVideoData maxEcpmData = getMaxEcpmData(bidFull, null);
                if (maxEcpmData != null && maxEcpmData.isAdEntityValid()) {
                    adSession.pathAppend("getMaxEcpmData(dfList.size=" + dfList.size() + ")")
                            .codeMsg(2101, "getMaxEcpmData(onAdLoad)").dumpAndReportLog();
                    adCallBack.onAdLoad(maxEcpmData);
                    return;
                }
            }
            adSession.pathAppend("getMaxEcpmData(dfList.size=0 or invalid)");
            // An empty first config read fails the caller and requests a reload. The method stops
            // only if the second read is still empty.
            List<BidConfigObj> bidConfigObjs = getEcpmBidCfg();
            if (bidConfigObjs == null || bidConfigObjs.isEmpty()) {
                adSession.pathAppend("getEcpmBidCfg").codeMsg(2201, "[1]getEcpmBidCfg==null,reload()").dumpAndReportLog();
                adCallBack.onAdFail("无bidConfigObj");
                ALog.d("adSdk " + "拉取bidding广告拉取错误 无配置bid广告位[1]");
                AdVersionService.reloadVersion(true);
            }
            List<BidConfigObj> bidObjs = getEcpmBidCfg();
            if (bidObjs == null || bidObjs.isEmpty()) {
                adSession.pathAppend("getEcpmBidCfg").codeMsg(2202, "[2]getEcpmBidCfg==null,onAdFail()").dumpAndReportLog();
                adCallBack.onAdFail("无bidConfigObj");
                ALog.d("adSdk " + "2次拉取bidding广告拉取错误 无配置bid广告位[2]");
                return;
            }
            adSession.pathAppend("getEcpmBidCfg").codeMsg(2300, "getEcpmBidCfg!=null").dumpAndReportLog();

            AtomicInteger fSize = new AtomicInteger(getFsize(bidFull, bidObjs));

            AtomicBoolean isCallAmic = new AtomicBoolean(false);
            long ltm = System.currentTimeMillis();
            AdCallBack<CAdVideoData> cAdCallBack = new AdCallBack<CAdVideoData>() {
                @Override
                public void onAdLoad(CAdVideoData cAdVideoData) {
                    // A loaded ad without its own session adopts the request's session, so its
                    // later logs join the same trail.
                    AdSession adSession1 = cAdVideoData.getAdSession();
                    if (adSession1 == null) {
                        adSession1 = adSession;
                        cAdVideoData.setAdSession(adSession1);
                    }
                    try {
                        cAdVideoData.setCache(true);
                        setRealPrice(cAdVideoData);
                        cAdVideoData.setBiddingFlag(1);
                        ALog.d("adSdk " + "**** 激励视频bidding拉取对象成功开始缓存 adType=" + cAdVideoData.getAdType() + " getOriginalEcpm=" + cAdVideoData.getConfig().getOriginalEcpm()
                                + " posId：" + cAdVideoData.getConfig().getPosId());
                    } catch (Exception e) {
                        ALog.d("adSdk " + "biderror " + e);
                    }
                    if (fSize.addAndGet(-1) <= 0) {
                        isFirstFinish.set(true);
                    }

                    // The first success in the batch goes to the caller; later ones are only
                    // logged and are not cached.
                    if (!isCallAmic.get()) {
                        adSession1.pathAppend("onAdLoad").codeMsg(2320, "onAdLoad(callback), isCallAmic=false").dumpAndReportLog();
                        ALog.d("adSdk " + "bidding 回调成功 " + isCallAmic.get());
                        isCallAmic.getAndSet(true);
                        cAdVideoData.setCache(false);
                        adCallBack.onAdLoad(cAdVideoData);
                    } else {
                        adSession1.pathAppend("onAdLoad").codeMsg(2321, "onAdLoad(not callback), isCallAmic=true").dumpAndReportLog();
                    }
                }

                @Override
                public void onAdFail(String s) {
                    ALog.d("adSdk " + "**** bidding 加载失败：" + s);
                    int end = fSize.addAndGet(-1);
                    if (end <= 0) {
                        isFirstFinish.set(true);
                    }
                    // Failures reach the caller only when the count hits zero and nothing was
                    // forwarded; earlier ones are just logged.
                    if (end <= 0 && !isCallAmic.get()) {
                        adSession.pathAppend("onAdFail").codeMsg(2310, "onAdFail(callback), fail=" + s).dumpAndReportLog();
                        adCallBack.onAdFail(s);
                        isCallAmic.set(true);
                    } else {
                        adSession.pathAppend("onAdFail(not callback)").codeMsg(2311, "onAdFail(not callback), fail=" + s).dumpAndReportLog();
                    }
                }
            };

            for (BidConfigObj bidConfigObj : bidObjs) {
                // With a non-null caller, as this method's callbacks assume, only low-quality
                // configs that pass isCanReq are requested; skipped counted configs still count
                // down.
                if ((adCallBack != null && bidConfigObj.getLowReq() != 1) || !isCanReq(bidConfigObj)) {
                    if (getFsize(bidFull, Collections.singletonList(bidConfigObj)) > 0) {
                        cAdCallBack.onAdFail("skip");
                    }
                    continue;
                }
                Integer adType = bidConfigObj.getAdType();
                if (adType == null) {
                    continue;
                }
                Activity topActivity = AppUtils.getTopActivity();
                BiddingServiceDispatcher.getInstance().sendVideoReward(bidFull, adType, bidConfigObj, time, topActivity, cAdCallBack);
            }
            ALog.d("adSdk " + "拉取bidding广告完成 总计拉取 " + bidObjs.size() + " 个");
            adSession.pathAppend("pullBidding").codeMsg(2330, "toGetGdtCache end, total=" + bidObjs.size()).dumpAndReportLog();
        } else {
            // With bid caching off or the event type not listed, only the session log entry is
            // written.
            adSession.codeMsg(2050, "isBidCache=" + isBidCache + ", isCacheEventType=" + isCacheEventType).dumpAndReportLog();
        }
    }

    /**
     * Tests whether the ad type's decimal text begins with the given number's text. So 10831
     * matches 1083, while 1083 does not match 10085. A null adType becomes "null" and matches
     * nothing.
     */
    private boolean isAdTypeStartsWith(Integer adType, int type) {
        try {
            return String.valueOf(adType).startsWith(String.valueOf(type));
        } catch (Exception e) {
            ALog.d("[isAdTypeStartsWith]" + "adSdk bidding error" + e);
        }
        return false;
    }

    /**
     * 用于判断是否所有广告源都已经拉取完成
     * <br/>
     */
    private int getFsize(boolean bidFull, List<BidConfigObj> bidConfigObjs) {
        int fSize = 0;
        if (bidConfigObjs == null || bidConfigObjs.isEmpty()) {
            return fSize;
        }
        for (BidConfigObj bidObjs : bidConfigObjs) {
            Integer adType = bidObjs.getAdType();
            if (adType == null) {
                continue;
            }
            boolean isAdd = false;
            if (bidFull) {
                if (isAdTypeStartsWith(adType, 1083) || isAdTypeStartsWith(adType, 1084) || isAdTypeStartsWith(adType, 1019)
                ) {
                    isAdd = true;
                }
            } else {
                if (isAdTypeStartsWith(adType, 1015) || isAdTypeStartsWith(adType, 1018) || isAdTypeStartsWith(adType, 1095) || isAdTypeStartsWith(adType, 10085)
                        || isAdTypeStartsWith(adType, 1083) || isAdTypeStartsWith(adType, 1084) || isAdTypeStartsWith(adType, 1019)) {
                    isAdd = true;
                }
            }
            if (isAdd) {
                fSize++;
            }
        }
        return fSize;
    }


    /**
     * Limits requests per position: returns false while either list holds an ad for the same
     * posId, ignoring case, created within reqFre seconds. Example: reqFre 30 gives a 30000 ms
     * window, so an ad cached 10 s ago blocks the request and one cached 40 s ago does not.
     */
    private boolean isCanReq(BidConfigObj bidConfigObj) {
        String posId = bidConfigObj.getPosId();
        List<CAdVideoData> nList = new ArrayList<>();
        nList.addAll(bidDataList);
        nList.addAll(fullDataList);
        int fre = AdConfigData.getInstance().getConfig().reqFre * 1000;
        for (CAdVideoData cAdVideoData : nList) {
            if (posId.equalsIgnoreCase(cAdVideoData.getConfig().getPosId())
                    && (System.currentTimeMillis() - cAdVideoData.getCreateTime()) <= fre) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used when no waterfall ad exists. It serves the best valid reward-cache ad without trimming,
     * and otherwise requests one with the requestBid event.
     */
    private void getMaxEcpmVideoCache(AdSession adSession, String page, AdCallBack<CAdVideoData> adCallBack) {
        adSession.pathAppend("getMaxEcpmVideoCache");
        final CAdVideoData biddingAdData = getMaxEcpmData(false, null);
        boolean valid = biddingAdData != null;
        if (valid && biddingAdData.isAdEntityValid()) {
            adSession.pathAppend("biddingAdData@" + biddingAdData.hashCode() + ",valid=" + biddingAdData.isAdEntityValid() + ",afterSkip=" +
                    (biddingAdData.getConfig() != null && biddingAdData.getConfig().isPickAfterSkipAd()))
                    .codeMsg(2031, "biddingAdData!=null,call onAdLoad").dumpAndReportLog();
            // The page is set and the win reported before the callback, so the ad carries its page
            // when delivered.
            biddingAdData.getConfig().setAdPage(page);
            win(biddingAdData);
            sendBidSucPrice(biddingAdData, biddingAdData.getConfig().getCoefEcpm(), 0D);
            adCallBack.onAdLoad(biddingAdData);
            ALog.d("adSdk " + "本次bidding cache 打底填充 " + biddingAdData.getConfig().getCoefEcpm());
            // 已消耗掉了，需要移除
            bidDataList.remove(biddingAdData);
        } else {
            if (valid) {
                adSession.pathAppend("biddingAdData not valid").codeMsg(2032, "biddingAdData not valid").dumpAndReportLog();
            } else {
                adSession.pathAppend("biddingAdData==null").codeMsg(2040, "biddingAdData==null").dumpAndReportLog();
            }
            // On a fresh load, the ad is given the page, reported as a win and forwarded. On
            // failure, the caller gets a prefixed message and AdCacheManagerV2 starts a load with
            // nocacheReload.
            adSession.pathAppend("toGetGdtCache");
            // cache拉取不到
            AdCallBack<CAdVideoData> cadAdCallBack = new AdCallBack<CAdVideoData>() {
                @Override
                public void onAdLoad(CAdVideoData cAdVideoData) {
                    AdSession adSession1 = cAdVideoData.getAdSession();
                    if (adSession1 == null) {
                        adSession1 = adSession;
                    }
                    win(cAdVideoData);
                    cAdVideoData.getConfig().setAdPage(page);
                    sendBidSucPrice(cAdVideoData, cAdVideoData.getConfig().getCoefEcpm(), 0D);
                    adSession1.codeMsg(2041, "toGetGdtCache(onAdLoad):" + "biddingAdData@" + cAdVideoData.hashCode()
                            + ",valid=" + cAdVideoData.isAdEntityValid() + ",afterSkip=" + (cAdVideoData.getConfig() != null && cAdVideoData.getConfig().isPickAfterSkipAd()))
                            .dumpAndReportLog();
                    adCallBack.onAdLoad(cAdVideoData);
                    ALog.d("adSdk " + "本次bidding cache request 打底填充 " + cAdVideoData.getConfig().getCoefEcpm());
                }

                @Override
                public void onAdFail(String s) {
                    adSession.codeMsg(2042, "toGetGdtCache(onAdFail):" + s).dumpAndReportLog();
                    adCallBack.onAdFail("adSdk bidding 未填充 " + s);
                    AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.nocacheReload);
                }
            };
            toGetGdtCache(CacheEventType.requestBid, false, adSession, cadAdCallBack);
        }
    }

    /**
     * The waterfall ad is taken before the try block so the catch can still fall back to it.
     */
    public void getMaxEcpmVideo(String page, AdSession _adSession, AdCallBack<CAdVideoData> _adCallBack) {
        CAdVideoData waterFallAdData = AdCacheManagerV2.getInstance().getMaxEcpmDa(_adSession);
        try {
            // Purging first keeps expired or invalid ads out of the comparison and sends their
            // loss notices.
            removeTimeOutBidVideo();
            if (waterFallAdData == null) {
                _adSession.pathAppend("getMaxEcpmVideo(waterFallAdData@null)").codeMsg(2030, "waterFallAdData=null").dumpAndReportLog();
                getMaxEcpmVideoCache(_adSession, page, _adCallBack);
                return;
            } else {
                _adSession.pathAppend("getMaxEcpmVideo(waterFallAdData@" + waterFallAdData.hashCode() + ",valid=" + waterFallAdData.isAdEntityValid() + ",afterSkip=" + waterFallAdData.getConfig().isPickAfterSkipAd() + ")");
            }

            // Passing the waterfall ad lets getMaxEcpmData return it when it is strictly higher,
            // and lets the cache be trimmed against it.
            final CAdVideoData biddingAdData = getMaxEcpmData(false, waterFallAdData);
            if (biddingAdData != null) {
                _adSession.pathAppend("biddingAdData@" + biddingAdData.hashCode() + ",valid=" + biddingAdData.isAdEntityValid() + ",afterSkip=" +
                        (biddingAdData.getConfig() != null && biddingAdData.getConfig().isPickAfterSkipAd()));
                if (biddingAdData.getConfig() != null && waterFallAdData.getConfig() != null) {
                    biddingAdData.getConfig().setAdPage(waterFallAdData.getConfig().getAdPage());
                    // If either side was picked after a skip, both are flagged, so the choice
                    // stays marked whichever ad is shown.
                    if (biddingAdData.getConfig().isPickAfterSkipAd() || waterFallAdData.getConfig().isPickAfterSkipAd()) {
                        waterFallAdData.getConfig().setPickAfterSkipAd(true);
                        biddingAdData.getConfig().setPickAfterSkipAd(true);
                    }
                }
                // When getMaxEcpmData returned the waterfall ad itself, comparing it with itself
                // is not strictly higher, so control takes the waterfall branch. Example: bid 15
                // against waterfall 12 delivers the bid ad and reports its win.
                if (biddingAdData.isAdEntityValid() && isBiddingMax(waterFallAdData, biddingAdData)) {
                    ALog.d("adSdk " + "本次bidding cache 竞胜：" + biddingAdData.getConfig().getCoefEcpm());
                    // The losing waterfall price falls back to 0 when its config is missing.
                    double oldPrice = waterFallAdData.getConfig() == null ? 0 : waterFallAdData.getConfig().getCoefEcpm();
                    win(biddingAdData);
                    sendBidSucPrice(biddingAdData, biddingAdData.getConfig().getCoefEcpm(), oldPrice);
                    _adSession.codeMsg(2020, "win:biddingAdData").dumpAndReportLog();
                    _adCallBack.onAdLoad(biddingAdData);
                    bidDataList.remove(biddingAdData);
                } else {
                    _adSession.codeMsg(2020, "win:waterFallAdData").dumpAndReportLog();
                    _adCallBack.onAdLoad(waterFallAdData);
                    ALog.d("adSdk " + "本次bidding 竞败：" + biddingAdData.getConfig().getCoefEcpm() + " 竞胜方为：" + waterFallAdData.getConfig().getAdid() + "@" + waterFallAdData.getConfig().getCoefEcpm());
                }
            } else {
                _adSession.pathAppend("biddingAdData@null").codeMsg(2020, "win:waterFallAdData").dumpAndReportLog();
                _adCallBack.onAdLoad(waterFallAdData);
            }
        } catch (Exception e) {
            // Any exception writes the full stack trace to the session. callBck then delivers the
            // waterfall ad if there is one, or fails and starts a reload.
            ALog.d("adSdk bidding ", e);
            String exceptionInfo = getStackTrace(e);
            _adSession.pathAppend("getMaxEcpmVideo(Exception)").codeMsg(2011, "bidding 异常:" + exceptionInfo).dumpAndReportLog();

            callBck(waterFallAdData, _adCallBack, 1, exceptionInfo);
        }
    }

    /**
     * Prints the trace into a StringWriter and closes the PrintWriter in finally, whether or not
     * printing succeeds.
     */
    private static String getStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            throwable.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    /**
     * A null waterfall ad means failure: the message carries the type number and a nocacheReload
     * load is started. Otherwise the waterfall ad is delivered.
     */
    private void callBck(CAdVideoData waterFallAdData, AdCallBack<CAdVideoData> adCallBack, int type, String errMsg) {
        if (waterFallAdData == null) {
            adCallBack.onAdFail("adSdk bidding 未填充 " + type);
            AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.nocacheReload);
        } else {
            adCallBack.onAdLoad(waterFallAdData);
        }
    }

    /**
     * Removes entries older than their timeout or no longer valid, sending each a loss notice; the
     * age must exceed the timeout strictly. Example: if ttTimeOut were 600000, a TT ad created 11
     * minutes ago goes, while one exactly 10 minutes old stays. tmLoopSt only labels logs.
     */
    private void removeTimeOutBidVideoFor(List<CAdVideoData> dataList, String tmLoopSt) {
        if (dataList.isEmpty()) return;
        try {
            long currentTime = System.currentTimeMillis();
            dataList.removeIf(tmData -> {
                boolean pastGdtTimeOut = (currentTime - tmData.getCreateTime()) > gdtTimeOut;
                boolean timeOut = AdSdkUtils.isTT(tmData) ? (currentTime - tmData.getCreateTime()) > ttTimeOut : pastGdtTimeOut;
                boolean valid = tmData.isAdEntityValid();
                boolean isRemove = timeOut || !valid;
                if (isRemove) {
                    if (BuildConfigBase.DEBUG) {
                        ALog.d(tmLoopSt + "-checkVideoTimeOut" + " isRemove:" + getNullAdStr(tmData));
                    }
                    notifyAdLoss(tmLoopSt, tmData);
                }
                return isRemove;
            });
        } catch (Exception err) {
            if (BuildConfigBase.DEBUG) {
                err.printStackTrace();
            }
            ALog.e(tmLoopSt + "-checkVideoTimeOut" + " Err:" + err);
        }
    }

    /**
     * Only TT, KS, VV and GDT ads get a timeout loss notice, sent with no winner; other platforms
     * are dropped silently.
     */
    private static void notifyAdLoss(String tmLoopSt, CAdVideoData tmData) {
        try {
            if (AdSdkUtils.isTT(tmData)) {
                TTRspService.ttLose(tmData, null, TTLoseType.TimeOut, 0, "tmout");
            } else if (AdSdkUtils.isKs(tmData)) {
                KSRspService.ksLost(tmData, null, "tmout");
            } else if (AdSdkUtils.isVV(tmData)) {
                VVRspService.vvLose(tmData, null, TTLoseType.TimeOut, "tmout");
            } else if (AdSdkUtils.isGDT(tmData)) {
                GDTRspService.sendLoss(tmData);
            }
        } catch (Exception err) {
            if (BuildConfigBase.DEBUG) {
                err.printStackTrace();
            }
            ALog.e(tmLoopSt + "-checkVideoTimeOut notifyAdLoss Err:" + err);
        }
    }

    /**
     * Purges the reward list and then the full-screen list, each under its own log label.
     */
    private void removeTimeOutBidVideo() {
        removeTimeOutBidVideoFor(bidDataList, "bid");
        removeTimeOutBidVideoFor(fullDataList, "bidFull");
    }

    /**
     * 按平台类型（csj、gdt、ks、baidu）移除缓存
     * <br/>
     * @return 删除数量
     */
    private int removeBidVideoByType(List<CAdVideoData> dataList, String toLabel) {
        if (dataList.isEmpty()) {
            return 0;
        }
        int preSize = dataList.size();
        try {
            dataList.removeIf(next -> {
                boolean removeNeed = false;
                switch (toLabel) {
                    case "csj":
                        removeNeed = AdSdkUtils.isTT(next);
                        break;
                    case "gdt":
                        removeNeed = AdSdkUtils.isAnyGdt(next);
                        break;
                    case "ks":
                        removeNeed = AdSdkUtils.isKs(next);
                        break;
                    case "baidu":
                        removeNeed = AdSdkUtils.isBD(next);
                        break;
                    default:
                        break;
                }
                return removeNeed;
            });
        } catch (Exception err) {
            if (BuildConfigBase.DEBUG) {
                err.printStackTrace();
            }
        }
        return preSize - dataList.size();
    }

    /**
     * Total removed from both lists for one label; for example, 2 reward entries plus 1
     * full-screen entry returns 3.
     */
    public int removeBidVideoByType(String toLabel) {
        return removeBidVideoByType(bidDataList, toLabel) + removeBidVideoByType(fullDataList, toLabel);
    }

    private static void sendBidSucPrice(CAdVideoData biddingAdData, double win, Double loss) {
    }

    /**
     * Holder class that the JVM loads lazily on the first getInstance call, which gives one
     * instance without explicit locking.
     */
    private static final class InnerHolder {
        private static final BiddingCacheService INSTANCE = new BiddingCacheService();
    }




}
