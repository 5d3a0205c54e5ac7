/*
 * Static filters applied around an ad request. Before fetching, filterAdnsWithOptions prunes a
 * slot's ADN config list, either by running the components registered under ad_send_trigger or by
 * removing each entry for which isAdnValid fails its chain of checks. After loading,
 * startFilterProcessAds filters and splits the loaded adapters, again via components under
 * ad_bid_filter_trigger or via floor price, negative feedback, shown-ad extraction, cache
 * extraction, sorting and priority computation, and packs the pieces into a FilterResult.
 * getAdnFilterReason gives a numeric reason for one adapter, which isAdnFiltered turns into a
 * boolean.
 */
package com.elravo.sdk.business.fetchad;

import android.os.Build;

import com.elravo.api.AdError;
import com.elravo.api.IRealTimeDataCallback;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.AdCacheManager2;
import com.elravo.sdk.business.component.base.BizCompExecutor;
import com.elravo.sdk.business.component.biz.adsend.SendContext;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.negative.NegativeFeedbackFilter;
import com.elravo.sdk.business.repeat.RepeatStrategy;
import com.elravo.sdk.business.struct.StructComparator;
import com.elravo.sdk.config.RealTimeConfigManager;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdDetailTypeChecker;
import com.elravo.sdk.service.AdPipelineService;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.service.ServiceBootstrap;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SdkAdFilterHelper {

    private static final String TAG = "SdkAdFilterHelper";

    /**
     * 对当前Slot的ADN列表进行过滤
     */
    public static void filterAds(AdRequestTask requestEngine, List<AdnInfo> adnInfoList) {
        // Plain request: not preload, not extra load, no extra list.
        filterAdnsWithOptions(requestEngine, adnInfoList, false, false, null);
    }

    public static void filterAdnsWithOptions(AdRequestTask requestEngine, List<AdnInfo> adnInfoList, boolean isPreload, boolean isExLoad, List<String> extraList) {
        // Null or empty lists return at once, so neither path runs and nothing is logged.
        if (CollectionUtils.isEmpty(adnInfoList)) {
            return;
        }
        // The component path wins whenever the task carries an ad_send_trigger extra array; the
        // isAdnValid checks are then not applied here.
        if (requestEngine.hasExtraArray("ad_send_trigger")) {
            RunLog.d(TAG, "[Noah-Core][%s][%s] filterAdns 开启了adn请求过滤组件化，执行组件逻辑，loadAdType: %d , exload: %s",
                    requestEngine.getSlotKey(), requestEngine.getSessionId(), requestEngine.getSubType(), isExLoad ? "1" : "0");
            SendContext sendContext = new SendContext(adnInfoList, isPreload, isExLoad, extraList);
            BizCompExecutor.getInstance().executeComps(requestEngine, "ad_send_trigger", sendContext);
        } else {
            RunLog.d(TAG, "[Noah-Core][%s][%s] filterAdns 未开启adn请求过滤组件化，执行原来的逻辑，loadAdType: %d , exload: %s",
                    requestEngine.getSlotKey(), requestEngine.getSessionId(), requestEngine.getSubType(), isExLoad ? "1" : "0");
            // Invalid entries are gathered first and removed after the loop, since removing from
            // the list inside a for-each would throw ConcurrentModificationException; removeAll
            // also drops any other entry equal to a rejected one.
            List<AdnInfo> filterList = new ArrayList<>();
            for (AdnInfo adnInfo : adnInfoList) {
                if (!isAdnValid(requestEngine, adnInfo)) {
                    filterList.add(adnInfo);
                }
            }
            adnInfoList.removeAll(filterList);
        }
    }

    /**
     * 检测此放量方式的广告 是否可以按照当前的AdContext 请求
     */
    public static boolean isAdnValid(AdRequestTask requestEngine, AdnInfo adnInfo) {
        // The negative-feedback check runs only when the pro service supplies a filter; without
        // one it is skipped.
        NegativeFeedbackFilter proxy = ServiceBootstrap.getProService().getNegativeFeedbackFilter();
        if (proxy != null && proxy.isFiltered(requestEngine, adnInfo)) {
            RunLog.w(TAG, "[Noah-Core][%s][%s] isAdnValid: adnId %d 被负反馈拦截", requestEngine.getSlotKey(), requestEngine.getSessionId(), adnInfo.getAdnId());
            return false;
        }

        // 如果当前广告的显示形式不在业务接入层规定的range当中的话, 直接返回无效
        if (!AdDetailTypeChecker.isAllowed(adnInfo, requestEngine)) {
            RunLog.w(TAG, "[Noah-Core][%s][%s] isAdnValid: adnId %d adDetailType not in app specify list",
                    requestEngine.getSlotKey(), requestEngine.getSessionId(), adnInfo.getAdnId());
            return false;
        }
        // Remote per-ADN block switch from the real-time config singleton, reached reflectively;
        // the Boolean result is unboxed by the if below.
        Boolean blockAdn = (Boolean)ReflectInvoker.invokeMethod((RealTimeConfigManager)ReflectInvoker.invokeStaticMethod(new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getInstance",
                "()Lcom/elravo/sdk/config/RealTimeConfigManager;"), new Object[]{adnInfo.getAdnId()}, "com.elravo.sdk.config.RealTimeConfigManager", "blockAdn",
                "(I)Z");
        if (blockAdn) {
            RunLog.w(TAG, "[Noah-Core][%s][%s] isAdnValid: adnId %d 被mediation远程拦截", requestEngine.getSlotKey(), requestEngine.getSessionId(), adnInfo.getAdnId());
            return false;
        }

        if (isLocalAdnBlocked(requestEngine.getSlotKey(), adnInfo.getAdnIdString())) {
            RunLog.w(TAG, "[Noah-Core][%s][%s] isAdnValid: adnId %d 被媒体全局设置拦截", requestEngine.getSlotKey(), requestEngine.getSessionId(), adnInfo.getAdnId());
            return false;
        }


        // RequestInfo specifyAdnList 不为空时, 只允许列表中的adn
        if ((HashSet<Integer>) ReflectInvoker.getFieldValue(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "specifyAdnList", "Ljava/util/HashSet;") != null &&
                !((HashSet<Integer>) ReflectInvoker.getFieldValue(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "specifyAdnList", "Ljava/util/HashSet;")).contains(adnInfo.getAdnId())) {
            RunLog.w(TAG, "[Noah-Core][%s][%s] isAdnValid: adnId %d is not in RequestInfo.specifyAdnList",
                    requestEngine.getSlotKey(), requestEngine.getSessionId(), adnInfo.getAdnId());
            return false;
        }

        // Host-supplied callback from the global config; when it is absent, or its block list is
        // null, this check is skipped.
        IRealTimeDataCallback realTimeDataCallback = (IRealTimeDataCallback)ReflectInvoker.invokeMethod(AdContextBase.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "getRealTimeDataCallback", "()Lcom/elravo/api/IRealTimeDataCallback;");
        if (realTimeDataCallback != null) {
            HashSet<Integer> blockAdnList = (HashSet<Integer>)ReflectInvoker.invokeInterfaceMethod(realTimeDataCallback, new Object[0], "com.elravo.api.IRealTimeDataCallback", "getBlockAdnList", "()Ljava/util/HashSet;");
            if (blockAdnList != null && blockAdnList.contains(adnInfo.getAdnId())) {
                RunLog.i(TAG, "[Noah-Core][%s][%s] isAdnValid: adnId %d is block by realTimeDataCallback", requestEngine.getSlotKey(),
                        requestEngine.getSessionId(), adnInfo.getAdnId());
                return false;
            }
        }

        if (isBlockedOnLegacySystem(adnInfo.getAdnId())) {
            RunLog.w(TAG, "[Noah-Core][%s][%s] isAdnValid: adnId %d 在32位包下5.1系统被屏蔽", requestEngine.getSlotKey(), requestEngine.getSessionId(), adnInfo.getAdnId());
            return false;
        }

        if (isAdnInBlockList(adnInfo.getAdnIdString(), requestEngine)) {
            RunLog.w(TAG, "[Noah-Core][%s][%s] isAdnValid: adnId %d is block by request info setting: block_adn_id_list",
                    requestEngine.getSlotKey(), requestEngine.getSessionId(), adnInfo.getAdnId());
            return false;
        }

        if (isBlockedByHuaweiHonor(requestEngine.getSlotKey(), adnInfo.getAdnId())) {
            RunLog.w(TAG, "[Noah-Core][%s][%s] isAdnValid: adnId %d 在华为或荣耀手机8.x及以下系统被屏蔽", requestEngine.getSlotKey(), requestEngine.getSessionId(), adnInfo.getAdnId());
            return false;
        }

        // Unlike the other rejections, this one is also recorded through WaStatsHelper with the
        // FILTER_ADN_BY_REQUEST_LEVEL error.
        if (blockByAdValueLevel(requestEngine, adnInfo)) {
            RunLog.w(TAG, "[Noah-Core][%s][%s] isAdnValid: adnId %d is block by adValueLevel",
                    requestEngine.getSlotKey(), requestEngine.getSessionId(), adnInfo.getAdnId());
            WaStatsHelper.statFreqAdn(requestEngine, adnInfo, (AdError)ReflectInvoker.getStaticFieldValue("com.elravo.api.AdError", "FILTER_ADN_BY_REQUEST_LEVEL", "Lcom/elravo/api/AdError;"));
            return false;
        }

        boolean valid = adnInfo.isValid();
        if (!valid) {
            RunLog.w(TAG, "[Noah-Core][%s][%s] isAdnValid: adnId %d 远程下发判断拦截", requestEngine.getSlotKey(), requestEngine.getSessionId(), adnInfo.getAdnId());
        }
        return valid;
    }

    /**
     * 预估价格等级拦截
     */
    private static boolean blockByAdValueLevel(AdRequestTask adRequest, AdnInfo adnConfig) {
        ServerConfigStore store = SdkConfigContext.getAdContext().getServerConfig();
        boolean filterByRequestLevelEnable = store.getConfigIntOr(adRequest.getSlotKey(), "filter_by_request_level_enable", 0) != 0;
        if (!filterByRequestLevelEnable) {
            return false;
        }
        int adValueLevel = adRequest.getPriceLevel();
        RunLog.d(TAG, "blockByAdValueLevel, slot: " + adRequest.getSlotKey()
                        + " , est price: " + adRequest.getEstimatedPrice()
                        + " , ad est value level: " + adValueLevel
                        + " , adn req level: " + adnConfig.getRequestLevel()
                        + " , adn id: " + adnConfig.getAdnId()
        );

        if (adValueLevel == 0) {
            // level 0 只可请求level 0
            return adnConfig.getRequestLevel() != 0;
        } else if (adValueLevel == 1) {
            // level 1 可请求level 0/1
            return adnConfig.getRequestLevel() == 2;
        } else {
            // 其他等级不拦截
            return false;
        }
    }

    /**
     * 华为或荣耀手机8.x及以下系统屏蔽部分adn
     *
     * @return true: 需要屏蔽，false: 不需要屏蔽
     */
    private static boolean isBlockedByHuaweiHonor(String slotKey, int adnId) {
        if (isHuaweiHonorBlockEnabled(slotKey) && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            boolean isHuaWeiOrHonor = "huawei".equalsIgnoreCase(Build.BRAND) || "honor".equalsIgnoreCase(Build.BRAND);
            if (isHuaWeiOrHonor) {
                return 23 == adnId ||
                        22 == adnId ||
                        26 == adnId ||
                        25 == adnId ||
                        24 == adnId;
            }
        }
        return false;
    }

    /**
     * 是否开启华为/荣耀手机的adn屏蔽
     *
     * @return true: 开启，false: 关闭
     */
    private static boolean isHuaweiHonorBlockEnabled(String slotKey) {
        ServerConfigStore store = SdkConfigContext.getAdContext().getServerConfig();
        int huaweiBlockFlag = store.getConfigIntOr(slotKey, "enable_huawei_honor_block_special_adn", 1);
        return huaweiBlockFlag == 1;
    }

    /**
     * Reads block_adn_id_list from the request's appParams map, reached reflectively; a missing
     * map or empty value blocks nothing. The value is split on commas and each piece compared with
     * the id string, so "7,12" blocks ADN "12" but not "1".
     */
    private static boolean isAdnInBlockList(String adnIdString, AdRequestTask requestEngine) {
        Map<String, String> mediaBizParams = (Map<String, String>)ReflectInvoker.getFieldValue(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "appParams", "Ljava/util/Map;");
        if (mediaBizParams == null) {
            return false;
        }
        String blockAdnList = mediaBizParams.get("block_adn_id_list");
        if (StringUtils2.isEmpty(blockAdnList)) {
            return false;
        }
        String[] adnIdArray = blockAdnList.split(",");
        for (String adnIdTemp : adnIdArray) {
            if (StringUtils2.equals(adnIdTemp, adnIdString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks only when both hold: the SDK config's block list contains the id, as judged by
     * StringUtils2.containsItem, and the slot's noah_enable_local_adn_block flag is 1, which is
     * its default.
     */
    public static boolean isLocalAdnBlocked(String slotKey, String adnIdString) {
        if (StringUtils2.containsItem((String)ReflectInvoker.invokeMethod(SdkConfigContext.getAdContext().getSdkConfig(), new Object[0], "com.elravo.api.SdkConfig", "getBlockAdnList", "()Ljava/lang/String;"), adnIdString) &&
                SdkConfigContext.getAdContext().getServerConfig().getConfigIntOr(slotKey, "noah_enable_local_adn_block", 1) == 1) {
            return true;
        }
        return false;
    }

    // 当前不屏蔽任何adn
    private static boolean isBlockedOnLegacySystem(int adnId) {
        return false;
    }

    /**
     * 标记拦截的广告源
     */
    public static FilterResult startFilterProcessAds(AdRequestTask requestEngine,
                                                     List<AdAdapter> adnAdAdapters) {
        if (requestEngine.hasExtraArray("ad_bid_filter_trigger")) {
            RunLog.d(TAG, "startFilterProcessAds 开启了竞价过滤组件化，执行组件逻辑, slot: " + requestEngine.getSlotKey()
                    + " , session id: " + requestEngine.getSessionId()
                    + " , loadAdType: " + requestEngine.getSubType());
            com.elravo.sdk.business.component.biz.adbidfilter.BidFilterContext bidCompContext = new com.elravo.sdk.business.component.biz.adbidfilter.BidFilterContext(adnAdAdapters);
            BizCompExecutor.getInstance().executeComps(requestEngine, "ad_bid_filter_trigger", bidCompContext);
            // The component context's results map by position: blackListAdns becomes cachedAdns,
            // duplicateLoadedAdns becomes extractedAdns, auditResultMap becomes adnPriorities, and
            // skippedAdns is a fresh empty list.
            return new FilterResult(new ArrayList<>(), bidCompContext.blackListAdns, bidCompContext.duplicateLoadedAdns,
                    bidCompContext.auditResultMap, bidCompContext.floorPriceFiltered);
        } else {
            RunLog.d(TAG, "startFilterProcessAds 未开启竞价过滤组件化，执行原来的逻辑, slot: " + requestEngine.getSlotKey()
                    + " , session id: " + requestEngine.getSessionId()
                    + " , loadAdType: " + requestEngine.getSubType());
            AdFloorPriceFilter.filter(requestEngine, adnAdAdapters);

            // Taken right after the floor-price filter, before later steps change the list: true
            // when no adapter survived it. It is passed as the last constructor argument, which is
            // stored in hasValidAds.
            boolean floorPriceFiltered = CollectionUtils.isEmpty(adnAdAdapters);

            // 负反馈的广告源屏蔽
            NegativeFeedbackFilter feedbackFilter = ServiceBootstrap.getProService().getNegativeFeedbackFilter();
            if (feedbackFilter != null) {
                feedbackFilter.filterAds(adnAdAdapters);
            }

            // Shown adapters are pulled out before sorting and priority computation, so they are
            // neither sorted nor given a priority here.
            List<AdAdapter> extractedAdns = extractAdnsWithFlag(adnAdAdapters);

            List<AdAdapter> cachedAdnAdapters = AdCacheManager2.getInstance().extractCachedAdapters(adnAdAdapters);

            AdPipelineService fillService = ServiceBootstrap.getProService().getPipelineService();
            if (fillService != null) {
                fillService.sortAdapters(requestEngine, adnAdAdapters);
            }

            Map<AdAdapter, Integer> adnPriority = null;
            StructComparator structComparator = ServiceBootstrap.getProService().getStructComparator();
            if (structComparator != null) {
                adnPriority = structComparator.computeAdnPriorities(requestEngine, adnAdAdapters);
            }

            return new FilterResult(new ArrayList<>(), cachedAdnAdapters, extractedAdns, adnPriority, floorPriceFiltered);
        }
    }

    /**
     * Result of startFilterProcessAds. candidateAdns is not assigned by the constructor, so it
     * stays null unless set afterwards.
     */
    public static class FilterResult {
        public List<AdAdapter> candidateAdns;
        public List<AdAdapter> skippedAdns;
        public List<AdAdapter> extractedAdns;           // 已经显示过的广告源

        public Map<AdAdapter, Integer> adnPriorities;
        public List<AdAdapter> cachedAdns;
        public boolean hasValidAds;

        public FilterResult(List<AdAdapter> skippedAdns, List<AdAdapter> cachedAdns,
                            List<AdAdapter> extractedAdns, Map<AdAdapter, Integer> adnPriorities, boolean hasValidAds) {
            this.skippedAdns = skippedAdns;
            this.cachedAdns = cachedAdns;
            this.adnPriorities = adnPriorities;
            this.extractedAdns = extractedAdns;
            this.hasValidAds = hasValidAds;
        }

        /**
         * Returns 0 when no priority map was computed or the adapter has no entry, so 0 doubles as
         * the default priority.
         */
        public int getAdnPriority(AdAdapter adAdapter) {
            if (adnPriorities != null) {
                Integer i = adnPriorities.get(adAdapter);
                if (i != null) {
                    return i;
                }
            }
            return 0;
        }

    }

    /**
     * Any non-zero reason from getAdnFilterReason counts as filtered.
     */
    public static boolean isAdnFiltered(AdRequestTask requestEngine, AdAdapter adAdapter) {
        return getAdnFilterReason(requestEngine, adAdapter) != 0;
    }

    /**
     * 取出已经展示了的广告，并从原列表中移除
     */
    public static List<AdAdapter> extractAdnsWithFlag(List<AdAdapter> adnAdAdapters) {
        List<AdAdapter> extractedAdns = new ArrayList<>();
        if (adnAdAdapters.size() > 0) {
            Iterator<AdAdapter> iterator = adnAdAdapters.iterator();
            while (iterator.hasNext()) {
                AdAdapter adAdapter = iterator.next();
                if (adAdapter != null && adAdapter.isShown()) {
                    iterator.remove();
                    extractedAdns.add(adAdapter);
                }
            }
        }
        return extractedAdns;
    }

    /**
     * Checks run in a fixed order and the first match decides the code: 1 negative feedback, 2
     * already loaded in the cache, 3 detail type not allowed, 4 real-time config block, 6 struct
     * comparator, then 5 repeat result; 0 means no check matched. Because 6 is tested before 5, an
     * adapter hit by both reports 6.
     */
    public static int getAdnFilterReason(AdRequestTask requestEngine, AdAdapter adAdapter) {
        // 负反馈过滤
        NegativeFeedbackFilter proxy = ServiceBootstrap.getProService().getNegativeFeedbackFilter();
        if (proxy != null && proxy.isAdnBlocked(adAdapter)) {
            return 1;
        }

        // 缓存中已加载过的广告
        if (AdCacheManager2.getInstance().isLoaded(adAdapter)) {
            return 2;
        }

        // 如果当前广告的显示形式不在业务接入层规定的range当中的话, 直接过滤掉
        if (!AdDetailTypeChecker.isAllowed(adAdapter.getAdnInfo(), requestEngine)) {
            return 3;
        }
        Boolean blockAdn = (Boolean)ReflectInvoker.invokeMethod((RealTimeConfigManager)ReflectInvoker.invokeStaticMethod(new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getInstance",
                "()Lcom/elravo/sdk/config/RealTimeConfigManager;"), new Object[]{adAdapter.getAdnInfo().getAdnId()}, "com.elravo.sdk.config.RealTimeConfigManager", "blockAdn",
                "(I)Z");
        if (blockAdn) {
            // 实时配置屏蔽
            return 4;
        }

        StructComparator structComparator = ServiceBootstrap.getProService().getStructComparator();
        if (structComparator != null && structComparator.shouldFilter(adAdapter)) {
            return 6;
        }

        RepeatStrategy repeatStrategy = ServiceBootstrap.getProService().getRepeatStrategy();
        // Any non-null repeat result counts as a repeat; its content is not inspected, and without
        // a repeat strategy this check never matches.
        final Object repeatResult = repeatStrategy != null ? repeatStrategy.buildRepeatResult(adAdapter) : null;
        if (repeatResult != null) {
            // 被重复广告逻辑拦截
            return 5;
        }
        return 0;
    }
}
