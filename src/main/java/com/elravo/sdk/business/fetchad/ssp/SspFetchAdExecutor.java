/*
 * Runs one ad request for a slot from level config to delivered ads. prepareNodes reads the slot's
 * level config and turns each level into a serial or parallel fetch node. It filters each level's
 * ad sources and hands the nodes to a controller; execute then starts the timeout. Node callbacks,
 * or the timeout via selectReadyAdEarly, lead into dispatchAds. dispatchAds merges cached and
 * fetched adapters, then filters, ranks, trims and marks them, and reports success or failure. Bid
 * results, cache updates and win/lose notices then run on a background thread. The `dispatched`
 * flag ensures the ranking pipeline runs at most once per executor.
 */
package com.elravo.sdk.business.fetchad.ssp;

import com.elravo.api.AdError;
import com.elravo.api.ICustomAdnLevelDelegate;
import com.elravo.api.NoahNodeService;
import com.elravo.apm.model.CtType;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NoahLogger;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdPrepareResult;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.bidding.FeedbackBidInfoManager;
import com.elravo.sdk.business.cache.AdCacheManager;
import com.elravo.sdk.business.cache.AdCachePool;
import com.elravo.sdk.business.cache.CacheReuseConfig;
import com.elravo.sdk.business.cache.CacheStoreConfig;
import com.elravo.sdk.business.cache.RecycleAdHelper;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.AbsFetchAdExecutor;
import com.elravo.sdk.business.fetchad.AbstractFetchNode;
import com.elravo.sdk.business.fetchad.AdFetchCallback;
import com.elravo.sdk.business.fetchad.FetchNodeListener;
import com.elravo.sdk.business.fetchad.ServerConfigHolder;
import com.elravo.sdk.business.fetchad.SdkAdFilterHelper;
import com.elravo.sdk.business.struct.AdvertiserInfo;
import com.elravo.sdk.iso.IsoReflect;
import com.elravo.sdk.service.AdContextHolder;
import com.elravo.sdk.service.AdControlService;
import com.elravo.sdk.service.ClickRuleService;
import com.elravo.sdk.service.PriceRankService;
import com.elravo.sdk.service.ScoringService;
import com.elravo.sdk.service.ServiceManager;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * 请求广告执行模块：配置校验、构建请求节点、派发广告
 *
 * 候选节点：{@link AbstractFetchNode}
 * </pre>
 */
public class SspFetchAdExecutor extends AbsFetchAdExecutor {

  /**
   * Shared by the node-success path and the timeout path; getAndSet in dispatchAds lets only the
   * first caller run the pipeline.
   */
  private AtomicBoolean dispatched = new AtomicBoolean(false);
  /**
   * Field initialisers run after the superclass constructor returns, so this copies whatever the
   * inherited task field holds at that point.
   */
  private final AdRequestTask adTask = task;


  public SspFetchAdExecutor(AdRequestTask adTask, AdFetchCallback fetchAdCallback) {
    super(adTask, fetchAdCallback);
  }

  @Override
  public void execute() {
    adTask.logInfo("3️⃣SdkFetchAdExecutor execute");
    // Starts the fetch-stage timing on the task's monitor; onNodeSuccess closes it with the
    // matching end call, but only when ads arrive.
    IsoReflect.invokeVoid(adTask.getCtMonitor(),
        new Object[]{(CtType) IsoReflect.getStaticField("com.elravo.apm.model.CtType", "fetchAd", "Lcom/elravo/apm/model/CtType;")},
        "com.elravo.apm.model.CtMonitor", "start", "(Lcom/elravo/apm/model/CtType;)V");

    // Nodes are built and handed to their controller inside prepareNodes, so the timer starts only
    // after setup succeeded; on failure no timer runs and the prepared error is reported straight
    // away.
    AdPrepareResult prepareCheck = prepareNodes();
    if (prepareCheck.enabled) {
      startTimeout();
    } else {
      notifyFail(prepareCheck.error);
    }
  }

  @Override
  public void onNodeSuccess(AdRequestTask task, AbstractFetchNode node, List<AdAdapter> ads) {
    // Checks run in a fixed order: timeout, then an already-notified win, then an empty result. A
    // late success after timeout is dropped silently, because the timeout path has already decided
    // the outcome.
    adTask.recordAdTaskEvent(31);
    if (isTimedOut()) {
      adTask.recordAdTaskEvent(33);
      return;
    }

    if (task.isWinNotified()) {
      task.recordAdTaskEvent(34);
      notifyFail((AdError) IsoReflect.getStaticField("com.elravo.api.AdError", "AD_FORBIDDEN", "Lcom/elravo/api/AdError;"));
      return;
    }

    // The ads passed in only decide between no-fill and dispatch; dispatchAds re-collects adapters
    // from every candidate node and the cache, so it can return ads from other nodes too.
    if (ads.size() <= 0) {
      task.recordAdTaskEvent(35);
      notifyFail((AdError) IsoReflect.getStaticField("com.elravo.api.AdError", "NO_FILL", "Lcom/elravo/api/AdError;"));
    } else {
      IsoReflect.invokeVoid(task.getCtMonitor(),
          new Object[]{(String) IsoReflect.getField(
              (CtType) IsoReflect.getStaticField("com.elravo.apm.model.CtType", "fetchAd", "Lcom/elravo/apm/model/CtType;"),
              "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;")},
          "com.elravo.apm.model.CtMonitor", "end", "(Ljava/lang/String;)V");
      dispatchAds();
    }
  }

  @Override
  public void onNodeFailed(AdRequestTask task, AbstractFetchNode node, AdError error) {
    task.recordAdTaskEvent(32);

    //超时结束不再继续执行
    if (isTimedOut()) {
      task.recordAdTaskEvent(33);
      return;
    }

    // A null error from a node is reported as the generic UNKNOWN error, so the callback never
    // receives null.
    notifyFail(error != null ? error
        : (AdError) IsoReflect.getStaticField("com.elravo.api.AdError", "UNKNOWN", "Lcom/elravo/api/AdError;"));
  }

  @Override
  protected void onTimeout() {
    adTask.logInfo("3️⃣SdkFetchAdExecutor timeout");
    // If early selection dispatched the ready ads, the superclass timeout handling is skipped
    // entirely.
    if (!selectReadyAdEarly()) {
      super.onTimeout();
    }
  }

  /**
   * dispatch ads to IAdListener
   */
  private synchronized void dispatchAds() {
    // Synchronized plus getAndSet makes a second call, from another node or from the timeout,
    // return without touching the lists again.
    if (dispatched.getAndSet(true)) {
      return;
    }

    ScoringService scoringService = ServiceManager.getProService().getScoringService();
    if (scoringService != null) {
      scoringService.prepareRequest(adTask);
    }

    List<AdAdapter> adapters;
    // Cached ads come first in the merged list, and fetched adapters are appended only when not
    // already present by equals. This keeps one entry per adapter even when a node's result
    // overlaps the cache.
    List<AdAdapter> cachedAdapters = AdCacheManager.getInstance().getCachedAds(adTask);
    adapters = new ArrayList<>(cachedAdapters);
    if (candidates != null) {
      for (AbstractFetchNode node : candidates) {
        // When rerank_retry_cache is 1, each node is told it timed out before its adapters are
        // read with fetchAdnAdapters(false).
        if (adTask.getAdContext().getServerConfig().getConfigIntOr(adTask.getSlotKey(), "rerank_retry_cache", 0) == 1) {
          node.onNodeTimeout();
        }
        // 获取所有广告源的广告, 参与竞胜
        List<AdAdapter> candidateAdapters = node.fetchAdnAdapters(false);
        for (AdAdapter adapter : candidateAdapters) {
          if (!adapters.contains(adapter)) {
            adapters.add(adapter);
          }
        }
      }
    }
    // Snapshot of every merged adapter before price changes, filtering and trimming; later it
    // feeds price ranks, request params and the bid-result notices.
    List<AdAdapter> notFilterAdapters = new ArrayList<>(adapters);

    com.elravo.sdk.business.fetchad.comps.BusinessComponents.getInstance().handleBusiness("modify_price_and_priority", adTask, adapters);
    com.elravo.sdk.business.fetchad.comps.BusinessComponents.getInstance().handleBusiness("modify_repeat_ad_price", adTask, adapters);

    Map adDefaultValues;
    AdControlService adControl = ServiceManager.getProService().getAdControlService();
    if (adControl != null) {
      adDefaultValues = adControl.buildAdapterParams(adTask, adapters);
    } else {
      adDefaultValues = null;
    }

    // Filtering removes adapters from the list in place; the returned FilterResult is later used
    // to choose the failure error and is passed to the background stats.
    SdkAdFilterHelper.FilterResult filterInfo = SdkAdFilterHelper.startFilterProcessAds(adTask, adapters);
    //按照优先级价格排序
    sortAdaptersByPriority(adapters);

    com.elravo.sdk.business.repeat.RepeatAdControl repeatControl = ServiceManager.getProService().getRepeatAdControl();
    if (repeatControl != null) {
      // When the repeat-ad control exists, its return value replaces the filter result's
      // skippedAdns.
      filterInfo.skippedAdns = repeatControl.filterRepeatAds(adTask, adapters);
    }

    com.elravo.sdk.util.AdapterUtil.processAdapters(adTask, adapters);

    PriceRankService.assignPriceRanks(adTask, adapters, notFilterAdapters);

    filterInfo.candidateAdns = com.elravo.sdk.service.HcAdService.replaceWithHcAds(adTask, adapters);

    // With TSL enabled for the slot, the priority/price order above is replaced by a rank-level,
    // then score, then price order.
    if (com.elravo.sdk.business.tsl.TslManager.getInstance().isTslEnabled(adTask.getSlotKey())) {
      com.elravo.sdk.business.tsl.TslRanker.rankAds(adTask, adapters);
      sortAdaptersByScore(adapters);
    }

    //可重复利用已销毁广告
    if ((Boolean) IsoReflect.getField(adTask.getRequestInfo(), "com.elravo.api.RequestInfo", "enableRecycleAdOnDestroy", "Z")) {
      // Runs backwards so removing an index never shifts an element that has not been checked yet.
      // Destroyed adapters are dropped and each one is reported to stats.
      for (int i = adapters.size() - 1; i >= 0; i--) {
        if (adapters.get(i).isDestroyed()) {
          AdAdapter adapter = adapters.remove(i);
          WaStatsHelper.statAdShowClick(adTask, "use_recycle_ad_e", adapter, null);
        }
      }
    }
    // Numbering happens before the request-count trim, so kept ads hold consecutive indexes
    // starting at 0 in final order.
    assignAdIndexes(adapters);

    com.elravo.sdk.business.fetchad.comps.BusinessComponents.getInstance().handleBusiness("xss_list_modify", adTask, adapters);

    //返回广告数量控制
    while (adapters.size() > (Integer) IsoReflect.invokeInt(adTask.getRequestInfo(), new Object[0],
        "com.elravo.api.RequestInfo", "getRequestCount", "()I")) {
      adapters.remove(adapters.size() - 1);
    }

    //配置是否需要隐藏广告主
    updateHideCardFlags(adapters);

    com.elravo.sdk.business.interact.InteractManager.getInstance().dispatch(adTask, adapters);

    if (adTask.getAdContext().getServerConfig().getConfigIntOr(adTask.getSlotKey(), "use_rule_engine_ext_service", 0) == 1) {
      com.elravo.sdk.business.cache.RuleEngineExtHelper.updateTouchAreaServices(adTask, adapters);
    }
    ClickRuleService.applyClickRules(adTask, adapters);

    // The request params are built from both the unfiltered snapshot and the final list, plus the
    // default values from the ad-control service, which may be null.
    adTask.buildRequestParams(notFilterAdapters, adapters, adDefaultValues);

    if (repeatControl != null) {
      repeatControl.onRepeatClicked(adTask, adapters);
    }

    if (!adapters.isEmpty()) {
      com.elravo.sdk.business.ruleengine.RuleEngineAdHelper.applyBullets(adapters);
    }

    if (adapters.size() > 0) {
      notifySuccess(adapters);
    } else {
      // An empty final list gets FILTER_FLOOR_PRICE when the filter saw valid ads, and NO_FILL
      // otherwise.
      if (filterInfo.hasValidAds) {
        notifyFail((AdError) IsoReflect.getStaticField("com.elravo.api.AdError", "FILTER_FLOOR_PRICE", "Lcom/elravo/api/AdError;"));
      } else {
        notifyFail((AdError) IsoReflect.getStaticField("com.elravo.api.AdError", "NO_FILL", "Lcom/elravo/api/AdError;"));
      }
    }
    //拉取结束后的异步处理
    dispatchAsync(notFilterAdapters, adapters, cachedAdapters, filterInfo);
  }

  /**
   * 更新是否隐藏卡片广告主的开关
   */
  private void updateHideCardFlags(List<AdAdapter> adapters) {
    // Only adapters of ad type 1 with a non-empty advertiser name and a non-empty
    // shield_adn_info_advs value for their slot and source get a flag. Others are skipped without
    // writing one.
    if (CollectionUtils.isEmpty(adapters)) {
      return;
    }
    for (AdAdapter adapter : adapters) {
      if (adapter != null && adapter.getAdType() == 1) {
        AdvertiserInfo baseInfo = adapter.getAdAssets().getAdvertiserInfo();
        if (baseInfo == null) {
          continue;
        }
        String advertiserName = baseInfo.advertiserName;
        if (StringUtils2.isEmpty(advertiserName)) {
          continue;
        }
        String currentSlotKey = adapter.getAdAssets().getSlotKey();
        int currentAdnId = adapter.getAdAssets().getAdnId();
        String advs = AdContextHolder.getAdContext().getServerConfig().getConfigStringBySlot(currentSlotKey, currentAdnId, "shield_adn_info_advs", "");
        if (StringUtils2.isEmpty(advs)) {
          continue;
        }
        // Matching is by substring. Example: advertiser "abc-shop" with the config "xy,shop"
        // splits into "xy" and "shop", and "shop" is contained, so the flag is true. With no match
        // it is still written as false.
        String[] advArray = StringUtils2.split(advs, ",");
        boolean needHideAdvertiser = false;
        if (!CollectionUtils.isEmpty(advArray)) {
          for (String target : advArray) {
            if (advertiserName.contains(target)) {
              needHideAdvertiser = true;
              break;
            }
          }
        }
        adapter.getAdAssets().put(1134, needHideAdvertiser);
        RunLog.i("SdkFetchAdExecutor", "updateNeedHideCardAdvertiser:" + needHideAdvertiser + " title:" + adapter.getAdAssets().getTitle() + " des:" + adapter.getAdAssets().getDescription());
      }
    }
  }

  /**
   * 在listener返回数据之前按顺序给广告设置序号
   */
  private void assignAdIndexes(List<AdAdapter> adapters) {
    // Writes each adapter's list position as its extra code, so the order must already be final at
    // this point.
    for (int i = 0; i < adapters.size(); i++) {
      AdAdapter adapter = adapters.get(i);
      adapter.setExtraCode(i);
    }
  }

  private AdPrepareResult prepareNodes() {
    try {
      adTask.recordAdTaskEvent(30);
      ServerConfigStore config = adTask.getAdContext().getServerConfig();
      // The level config array drives both the mode choice and the node list; a failed checkConfig
      // stops before any node is built.
      JSONArray data = config.getLevelConfigs(adTask.getSlotKey());

      AdPrepareResult callback = new AdPrepareResult();
      // Created up front and attached to the result even when preparation succeeds. On failure it
      // carries either the checkConfig code or 1035.
      AdError prepareError = (AdError) IsoReflect.newInstance(new Object[]{"sdk check config error"},
          "com.elravo.api.AdError", "(Ljava/lang/String;)V");
      int errorCode = checkConfig(data, config);
      // Any checkConfig result other than 200 disables the request and stores that value as the
      // error code.
      if (errorCode != 200) {
        IsoReflect.invokeVoid(prepareError, new Object[]{errorCode}, "com.elravo.api.AdError", "setErrorCode", "(I)V");
        adTask.recordAdTaskEvent(36);
        callback.enabled = false;
      } else {
        boolean serial = true;
        // Only the first level entry decides the mode: level_node_type 2 selects the coordinator,
        // while any other value or an empty config keeps the serial controller.
        if (data != null && data.length() > 0) {
          JSONObject specItem = data.optJSONObject(0);
          int levelNodeType = specItem.optInt("level_node_type", -1);
          if (levelNodeType == 2) {
            serial = false;
          }
        }

        SspFetchNode fetchController;
        if (!serial) {
          adTask.recordAdTaskEvent(37);
          fetchController = new SspFetchCoordinator(adTask, this);
        } else {
          fetchController = new SspFetchAdController(adTask, this);
        }

        // An empty node list, for example when negative control filters the request, is reported
        // with error code 1035.
        candidates = buildNodes(fetchController, data);
        adTask.logInfo("SdkFetchAdExecutor fetch ad node size: %d", candidates.size());
        if (candidates.size() > 0) {
          List<AdnInfo> adnInfos = new ArrayList<>();
          for (AbstractFetchNode node : candidates) {

            //打印一下信息用于调试
            String levelType = serial ? "[串行域]" : "[并行域]";
            String priority = String.valueOf(candidates.indexOf(node));

            String type = node.getReadyCount() == 1 ? "串行层" : "并行层";
            for (AdnInfo item : node.getAdnConfigList()) {
              String safePriority = "[优先级:" + item.getPriority() + "]";
              String safeAdnName = "[" + item.getAdnName() + "]";
              String safePlacementId = "[" + item.getPlacementId() + "]";
              String safeAdnAppKey = "[" + item.getAdnAppKey() + "]";
              String bidType = item.isBidTypeFour() ? "[PD - " : "[RTB - ";
              String output = levelType + " [" + priority + " " + type + "] " + safePriority + " " + bidType + item.getPrice() + "] " + safeAdnName + " " + safePlacementId + " " + safeAdnAppKey + " [" + item.getAdnId() + "]";
              NoahLogger.log("Noah-Ad", item.getSlotKey(), "mediations: " + output);
            }
            adnInfos.addAll(node.getAdnConfigList());
          }

          // A fresh node service observed by this executor is stored on the request info, so each
          // request gets its own service.
          final NoahNodeService nodeService = (NoahNodeService) IsoReflect.newInstance(new Object[0],
              "com.elravo.api.NoahNodeService", "()V");
          IsoReflect.invokeVoid(nodeService, new Object[]{this}, "com.elravo.api.NoahNodeService", "registObserver",
              "(Lcom/elravo/api/NoahNodeService$IServiceObserver;)V");
          IsoReflect.setField(adTask.getRequestInfo(), nodeService, "com.elravo.api.RequestInfo", "mNodeService");
          // The first source that needs a fetch controller installs one holder built from all
          // sources and marks the task as requesting; break keeps this to a single install.
          for (AdnInfo adnInfo : adnInfos) {
            if (adnInfo.needsFetchController()) {
              adTask.recordAdTaskEvent(39);
              adTask.setFetchController(new ServerConfigHolder(adnInfos));
              adTask.setRequesting(true);
              break;
            }
          }

          // The controller receives the sorted candidate list before execute starts the timer.
          fetchController.withAdnNodes(candidates).release();

          callback.enabled = true;
        } else {
          IsoReflect.invokeVoid(prepareError, new Object[]{1035}, "com.elravo.api.AdError", "setErrorCode", "(I)V");
          adTask.recordAdTaskEvent(38);
          callback.enabled = false;
        }
      }
      callback.error = prepareError;
      return callback;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    AdPrepareResult failResult = new AdPrepareResult();
    failResult.enabled = false;
    failResult.error = (AdError) IsoReflect.getStaticField("com.elravo.api.AdError", "UNKNOWN", "Lcom/elravo/api/AdError;");
    return failResult;
  }

  private List<AbstractFetchNode> buildNodes(FetchNodeListener listener, JSONArray nodeOptions) {
    List<AbstractFetchNode> result = new ArrayList<>();
    com.elravo.sdk.business.negative.NegativeControl negativeControl = ServiceManager.getProService().getNegativeControl();
    // Negative control can veto the whole request, and an empty result then makes prepareNodes
    // fail.
    if (negativeControl != null && negativeControl.shouldFilterRequest(adTask)) {
      return result;
    }

    if (nodeOptions != null) {
      // Computed once over all levels, so a source id 12 in any level affects the filtering of
      // every level.
      boolean containsAdn12 = hasAdnId12(nodeOptions);

      for (int i = 0; i < nodeOptions.length(); i++) {
        JSONObject nodeOpt = nodeOptions.optJSONObject(i);
        List<AdnInfo> nodeAdnInfos = parseNodeAdns(nodeOpt, i, containsAdn12);

        if (nodeAdnInfos.size() > 0) {
          int adnNodeType = nodeOpt.optInt("adn_node_type");
          int priority = nodeOpt.optInt("priority");
          // Missing timeouts default to 15 * 1000L, i.e. 15000. adn_node_type 1 builds a serial
          // node and 2 a parallel node; any other type, or a level whose sources were all filtered
          // out, adds no node.
          long timeout = nodeOpt.optLong("timeout", 15 * 1000L);
          int levelId = nodeOpt.optInt("level_id");
          AbstractFetchNode node = null;
          if (1 == adnNodeType) {
            node = new SerialFetchAdNode(priority, timeout, adTask, listener, nodeAdnInfos, levelId);
          } else if (2 == adnNodeType) {
            node = new ParallelFetchAdNode(priority, timeout, adTask, listener, nodeAdnInfos, levelId);
          }
          if (node != null) {
            result.add(node);
          }
        }
      }

      reportStats(false);
      // 如果开启了市场广告高优，调整节点中广告源的位置
      prioritizeMarketAdns(result);

      // Orders nodes by ascending fetch index, so the controller sees them in that order.
      Collections.sort(result, new Comparator<AbstractFetchNode>() {
        @Override
        public int compare(AbstractFetchNode node1, AbstractFetchNode node2) {
          return node1.getFetchIndex() < node2.getFetchIndex() ? -1 : 1;
        }
      });
    }
    return result;
  }

  private static boolean hasAdnId12(JSONArray nodeOptions) {
    for (int i = 0; i < nodeOptions.length(); i++) {
      JSONObject nodeOpt = nodeOptions.optJSONObject(i);
      JSONArray nodeList = nodeOpt == null ? null : nodeOpt.optJSONArray("adns");
      if (nodeList == null) {
        continue;
      }
      for (int j = 0; j < nodeList.length(); j++) {
        JSONObject adnConfig = nodeList.optJSONObject(j);
        // adn_id is compared as text, so both the JSON number 12 and the string "12" match,
        // because optString renders numbers as text.
        if (adnConfig != null && String.valueOf(12).equals(adnConfig.optString("adn_id"))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 创建广告源实体
   */
  public List<AdnInfo> parseNodeAdns(JSONObject nodeOpt, int nodePriority, boolean containsAdn12) {
    // Parses without a placement filter. The three request-side filters run in order only when the
    // task has no "ad_send_trigger" extra; the id-20 check always runs on what is left.
    List<AdnInfo> nodeAdnInfos = parseAdnConfigsWithOptions(nodeOpt, adTask, nodePriority, "", containsAdn12, false);
    if (!adTask.hasExtraArray("ad_send_trigger")) {
      filterBySplashSwitch(nodeAdnInfos);
      applyCustomLevelFilter(nodeAdnInfos, nodeOpt.optInt("check_cache_switch", -1) == 1, containsAdn12);
      forbidThirdSplashAdns(nodeAdnInfos);
    }
    notifyAdn20Present(nodeAdnInfos);
    return nodeAdnInfos;
  }

  /**
   * 创建广告源实体
   */
  public static List<AdnInfo> parseNodeAdns(JSONObject nodeOpt, AdRequestTask adTask, int nodePriority, String placementId) {
    // Variant for a single placement: only sources whose placement id equals placementId are kept,
    // and the check-cache config is applied during filtering.
    return parseAdnConfigsWithOptions(nodeOpt, adTask, nodePriority, placementId, false, true);
  }

  public static List<AdnInfo> parseAdnConfigsWithOptions(JSONObject nodeOpt,
                                                         AdRequestTask adTask,
                                                         int nodePriority,
                                                         String placementId,
                                                         boolean hasEffectiveAdn12,
                                                         boolean useCheckCacheConfig) {
    List<AdnInfo> nodeAdnInfos = new ArrayList<>();
    // A level yields no sources when it is null, when adn_node_type, level_node_type or priority
    // is missing or not positive, or when it has no "adns" array.
    if (nodeOpt == null) {
      return nodeAdnInfos;
    }

    int adNodeType = nodeOpt.optInt("adn_node_type");
    if (adNodeType <= 0) {
      return nodeAdnInfos;
    }

    int levelNodeType = nodeOpt.optInt("level_node_type", -1);
    if (levelNodeType <= 0) {
      return nodeAdnInfos;
    }

    int priority = nodeOpt.optInt("priority");
    if (priority <= 0) {
      return nodeAdnInfos;
    }

    JSONArray nodeAdns = nodeOpt.optJSONArray("adns");
    if (nodeAdns == null) {
      return nodeAdnInfos;
    }


    String levelId = nodeOpt.optString("level_id");

    ServerConfigStore serverConfig = adTask.getAdContext().getServerConfig();
    // Slot-level values are read once per level and copied onto every source that level creates.
    int adType = serverConfig.getSlotStatus(adTask.getSlotKey());
    String extraX = serverConfig.getSlotExtra(adTask.getSlotKey());
    String extraF = serverConfig.getSlotConfigString(adTask.getSlotKey());
    String extraE = serverConfig.getSlotKeyValue(adTask.getSlotKey());
    int checkCacheSwitchFromConfig = nodeOpt.optInt("check_cache_switch", -1);
    for (int i = 0; i < nodeAdns.length(); i++) {
      JSONObject adnOpt = nodeAdns.optJSONObject(i);
      if (adnOpt == null) {
        continue;
      }

      AdnInfo adnInfo = new AdnInfo(adnOpt);
      // An empty placementId disables the placement filter, so all sources are kept.
      if (StringUtils2.isNotEmpty(placementId) && !placementId.equals(adnInfo.getPlacementId())) {
        continue;
      }

      adnInfo.setAdType(adType);
      adnInfo.setExtraX(extraX);
      adnInfo.setExtraF(extraF);
      adnInfo.setExtraE(extraE);
      adnInfo.setDiscountCount(adNodeType);
      adnInfo.setDspId(levelId);                       //level_id
      adnInfo.setExtraV(levelNodeType);               //level_node_type
      adnInfo.setExtraW(nodePriority);               //层级优先级（第几层）
      adnInfo.setExtraU(priority);                     //adn priority字段
      adnInfo.setSlotKey(adTask.getSlotKey());
      // The rate factor defaults to 100 when hc_price_rate is not set for the slot.
      adnInfo.setRateFactor(serverConfig.getConfigIntOr(adTask.getSlotKey(), "hc_price_rate", 100));
      adnInfo.setExtraFlag(checkCacheSwitchFromConfig == 1 ? true : false);
      nodeAdnInfos.add(adnInfo);
    }
    // Further filtering modifies nodeAdnInfos in place after every source has been tagged.
    SdkAdFilterHelper.filterAdnsWithOptions(adTask, nodeAdnInfos, hasEffectiveAdn12, useCheckCacheConfig, null);
    return nodeAdnInfos;
  }

  private void filterBySplashSwitch(List<AdnInfo> nodeAdnInfos) {
    // A splash switch of 0 removes every source and 1 keeps only source id 13; any other value
    // leaves the list unchanged.
    int splashSetting = (Integer) IsoReflect.getField(adTask.getRequestInfo(), "com.elravo.api.RequestInfo", "admSplashSwitch", "I");
    if (splashSetting == 0) {
      nodeAdnInfos.clear();
    } else if (splashSetting == 1) {
      for (Iterator<AdnInfo> it = nodeAdnInfos.listIterator(); it.hasNext(); ) {
        AdnInfo adapter = it.next();
        if (adapter.getAdnId() != 13) {
          it.remove();
        }
      }
    }
  }

  /**
   * 市场广告高优：把 adn_id 为 13 的广告源移到第一个 adn_id 为 14 的广告源之后，
   * 优先级设为该广告源优先级加 0.5
   */
  private void prioritizeMarketAdns(List<AbstractFetchNode> allNodes) {
    // Needs adm_market_high_prority set to 1, at least one source id 13, and at least one source
    // id 14; otherwise the nodes are left untouched.
    if (allNodes.isEmpty()) {
      return;
    }

    int marketHighPriority = adTask.getAdContext().getServerConfig().getConfigIntOr(adTask.getSlotKey(), "adm_market_high_prority", -1);
    if (marketHighPriority != 1) {
      return;
    }

    // 1.遍历所有节点，找到 adn_id 为 13 的广告源
    List<AdnInfo> marketAdnInfoList = new ArrayList<>();
    for (AbstractFetchNode curNode : allNodes) {
      List<AdnInfo> curCandidateAdns = curNode.getAdnConfigList();
      for (AdnInfo info : curCandidateAdns) {
        if (info.getAdnId() == 13) {
          marketAdnInfoList.add(info);
        }
      }
    }
    if (marketAdnInfoList.isEmpty()) {
      return;
    }

    // 2.按节点顺序查找 adn_id 为 14 的广告源，每个节点内从后往前找
    double maxPriority = -1;
    boolean findBestNonMarketAdnInfo = false;
    AbstractFetchNode maxPriorityNode = null;
    // Takes the first node in list order that holds id 14, and within it the last id-14 entry,
    // whose priority becomes the base.
    for (AbstractFetchNode curNode : allNodes) {
      List<AdnInfo> curCandidateAdns = curNode.getAdnConfigList();
      for (int i = curCandidateAdns.size() - 1; i >= 0; i--) {
        AdnInfo info = curCandidateAdns.get(i);
        if (info.getAdnId() == 14) {
          maxPriority = info.getPriority();
          maxPriorityNode = curNode;
          findBestNonMarketAdnInfo = true;
          break;
        }
      }
      if (findBestNonMarketAdnInfo) {
        break;
      }
    }

    if (!findBestNonMarketAdnInfo) {
      return;
    }

    // 3.把这些广告源从所有节点移出，优先级设为找到的优先级 +0.5
    for (AdnInfo marketAdnInfo : marketAdnInfoList) {
      for (AbstractFetchNode curNode : allNodes) {
        curNode.getAdnConfigList().remove(marketAdnInfo);
      }
      marketAdnInfo.setPriority(maxPriority + 0.5);
    }
    // 插入到 maxPriorityNode 中 adn_id 为 14 的广告源后面
    List<AdnInfo> candidateAdnInfos = maxPriorityNode.getAdnConfigList();
    for (int i = candidateAdnInfos.size() - 1; i >= 0; i--) {
      AdnInfo curCandidateAdn = candidateAdnInfos.get(i);
      if (curCandidateAdn.getAdnId() == 14) {
        // Re-finds the last id-14 entry after the removals and inserts all market sources directly
        // behind it, in collection order.
        candidateAdnInfos.addAll(i + 1, marketAdnInfoList);
        break;
      }
    }
  }

  private void applyCustomLevelFilter(List<AdnInfo> toCheckAdnInfos, boolean checkCache, boolean containsAdn12) {
    if (toCheckAdnInfos.isEmpty()) {
      return;
    }

    boolean needCreate = true;
    // The delegate is asked only when the level's check_cache_switch is 1 and the request info
    // supplies one; it receives whether market priority is on.
    if (checkCache) {
      ICustomAdnLevelDelegate levelCreateDelegate = (ICustomAdnLevelDelegate) IsoReflect.getField(adTask.getRequestInfo(),
          "com.elravo.api.RequestInfo", "levelCreateDelegate", "Lcom/elravo/api/ICustomAdnLevelDelegate;");
      if (levelCreateDelegate != null) {
        boolean marketPriority = adTask.getAdContext().getServerConfig().getConfigIntOr(adTask.getSlotKey(), "adm_market_high_prority", -1) == 1;
        needCreate = (Boolean) IsoReflect.invokeBoolean(levelCreateDelegate, new Object[]{marketPriority},
            "com.elravo.api.ICustomAdnLevelDelegate", "needCreate", "(Z)Z");
      }
    }
    // The level is emptied only when the delegate refuses creation and a source id 12 exists
    // somewhere in the level config.
    if (!needCreate && containsAdn12) {
      NoahLogger.log("Noah-Debug", "SdkFetchAdExecutor", "custom level stop create by check cache");
      toCheckAdnInfos.clear();
    }
  }

  private void forbidThirdSplashAdns(List<AdnInfo> toCheckAdnInfos) {
    if (toCheckAdnInfos.isEmpty()) {
      return;
    }
    // With splash shake enabled nothing is removed; otherwise only source ids 13, 12, 14, 15, 1, 9
    // and 21 are kept.
    if (isSplashShakeEnabled()) {
      return;
    }

    for (Iterator<AdnInfo> it = toCheckAdnInfos.listIterator(); it.hasNext(); ) {
      AdnInfo adapter = it.next();
      if (adapter.getAdnId() != 13
          && adapter.getAdnId() != 12
          && adapter.getAdnId() != 14
          && adapter.getAdnId() != 15
          && adapter.getAdnId() != 1
          && adapter.getAdnId() != 9
          && adapter.getAdnId() != 21) {
        NoahLogger.log("Noah-Debug", "SdkFetchAdExecutor", "forbid third splash adn: " + adapter.getAdnId());
        it.remove();
      }
    }
  }

  private void notifyAdn20Present(List<AdnInfo> nodeAdnInfos) {
    boolean hasOc = false;
    for (AdnInfo info : nodeAdnInfos) {
      if (info.getAdnId() == 20) {
        hasOc = true;
        break;
      }
    }
    // Only ever sets the engine flag to true; a level without source id 20 never clears it.
    if (hasOc) {
      com.elravo.sdk.business.engine.AdEngineConfig.setOcAdnPresent(hasOc);
    }
  }

  public boolean isSplashShakeEnabled() {
    ServerConfigStore serverConfig = adTask.getAdContext().getServerConfig();
    // Enabled by default, since the config defaults to 1. It is turned off by setting the config
    // to 0 or by the request's forbidSplashShakeStyle field.
    boolean enable = serverConfig.getConfigIntOr(adTask.getSlotKey(), "sdk_splash_shake_control", 1) == 1;
    enable = enable && !(Boolean) IsoReflect.getField(adTask.getRequestInfo(), "com.elravo.api.RequestInfo", "forbidSplashShakeStyle", "Z");
    return enable;
  }

  /**
   * 是否提前返回可展示广告
   *
   * @return 如果提前返回，则启动派发广告
   */
  private boolean selectReadyAdEarly() {
    if (candidates != null && !candidates.isEmpty()) {
      // select_ready_ad_open defaults to 1, so early selection is on unless the slot config turns
      // it off.
      boolean enableCache = adTask.getAdContext().getServerConfig()
              .getConfigIntOr(adTask.getSlotKey(), "select_ready_ad_open", 1) == 1;
      if (enableCache) {
        for (AbstractFetchNode curNode : candidates) {
          // Node fetch timeouts are shortened even when ads have already been dispatched; in that
          // case this returns false and the superclass timeout runs.
          curNode.setFetchTimeout(2);
        }
        if (!dispatched.get()) {
          dispatchAds();
          WaStatsHelper.statSRA(adTask);
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void abortNodeImmediately() {
    // Forwards the abort to every candidate node; does nothing before nodes are built.
    if (candidates != null && !candidates.isEmpty()) {
      for (AbstractFetchNode node : candidates) {
        node.abortNodeImmediately();
      }
    }
  }

  private void dispatchAsync(final List<AdAdapter> notFilterAdapters, final List<AdAdapter> adapters,
                             final List<AdAdapter> cacheAds, final SdkAdFilterHelper.FilterResult filterInfo) {
    // The post-dispatch work runs off the caller's thread on the ThreadManager queue 1, after the
    // success or failure callback has been issued.
    ThreadManager.post(1, new Runnable() {
      @Override
      public void run() {
        processBiddingResult(notFilterAdapters, adapters, cacheAds, filterInfo);
      }
    });
  }


  private void processBiddingResult(List<AdAdapter> notFilterAdapters, List<AdAdapter> adapters,
                                    List<AdAdapter> cacheAds, SdkAdFilterHelper.FilterResult filterInfo) {
    // The request info is unbound from the task first, even when there are no candidates and the
    // rest is skipped.
    IsoReflect.invokeVoid(adTask.getRequestInfo(), new Object[0], "com.elravo.api.RequestInfo", "unBindAdTask", "()V");

    if (candidates == null || candidates.isEmpty()) {
      return;
    }

    List<AdnAdInfo> biddingList = new ArrayList<>();
    // One entry per source delegate that produced an unfiltered adapter; adapters without a
    // delegate take no part in the bid notices.
    for (AdAdapter adapter : notFilterAdapters) {
      AdnAdInfo adnAdInfo = adapter.getAdData().getAdnDelegate();
      if (adnAdInfo != null && !biddingList.contains(adnAdInfo)) {
        biddingList.add(adnAdInfo);
      }
    }

    // All bid, cache and rule-engine follow-up needs at least one unfiltered adapter; with none,
    // only the rerank and price-state steps below can still run.
    if (!notFilterAdapters.isEmpty()) {
      com.elravo.sdk.business.repeat.RepeatAdControl repeatControl = ServiceManager.getProService().getRepeatAdControl();
      if (repeatControl != null) {
        repeatControl.onRepeatClicked(adTask, adapters);
      }

      AdCachePool.getInstance().onAdsDispatched(adTask, adapters);

      FeedbackBidInfoManager.getInstance().addBidInfoAfterBiding(adTask, notFilterAdapters, adapters);

      // 通知各广告源竞价结果
      notifyBidResults(biddingList, adapters);

      WaStatsHelper.statFetchBidPerformance(adTask, adapters, notFilterAdapters, filterInfo);

      ((Map) IsoReflect.getField(adTask.getRequestInfo(), "com.elravo.api.RequestInfo", "externalContextInfo",
          "Ljava/util/Map;")).put("ch_execute_finish", "1");

      // Recyclable ads are collected before the cache update, and the same banned list is passed
      // to both cache calls.
      boolean isDspNode = CacheReuseConfig.isEnabled(adTask.getSlotKey()) && CacheStoreConfig.isEnabled(adTask.getSlotKey());
      List<AdAdapter> banCacheAds = RecycleAdHelper.collectRecyclableAds(adTask, adapters, notFilterAdapters, isDspNode);
      AdCacheManager.updateCacheAds(cacheAds, adapters, banCacheAds);

      AdCacheManager.onBidFinished(adTask, adapters, notFilterAdapters, banCacheAds, isDspNode);

      com.elravo.sdk.business.ruleengine.RuleEngineService ruleEngine = ServiceManager.getRuleEngine();
      if (ruleEngine != null) {
        ruleEngine.onAdTaskBid(notFilterAdapters);
      }
    }


    // When rerank_reuse_cache is 1, each node is told the request has finished, whether or not any
    // ads were found.
    if (candidates != null && adTask.getAdContext().getServerConfig().getConfigIntOr(adTask.getSlotKey(),
            "rerank_reuse_cache", 0) == 1) {
      for (AbstractFetchNode node : candidates) {
        node.onNodeFinish();
      }
    }

    // The price-state map is saved as a JSON string only when it is non-empty and the frequency
    // control blocks this slot.
    if (!adTask.getPriceStateMap().isEmpty()) {
      com.elravo.sdk.business.frequently.FrequencyControl blocker = ServiceManager.getProService().getFrequencyControl();
      if (blocker != null && blocker.isBlocked(adTask.getSlotKey())) {
        String priceState = new JSONObject(adTask.getPriceStateMap()).toString();
        blocker.saveRecord(new com.elravo.sdk.db.PriceStateRecord(adTask.getSlotKey(), adTask.getFetchId(), priceState, adTask.getCreateWallTime()));
      }
    }

  }

  private void notifyBidResults(List<AdnAdInfo> biddingList, List<AdAdapter> adapters) {
    for (AdnAdInfo adnAdInfo : biddingList) {
      if (adnAdInfo == null) {
        continue;
      }
      List<AdAdapter> adapterList = adnAdInfo.getAdAdapters();
      List<AdAdapter> winList = new ArrayList<>();
      List<AdAdapter> loseList = new ArrayList<>();
      if (adapterList != null && !adapterList.isEmpty()) {
        for (AdAdapter adapter : adapterList) {
          // An adapter wins when it is in the final dispatched list. Example: a source with [a, b]
          // and a final list [b, c] gets winners [b] and losers [a].
          if (adapters.contains(adapter)) {
            winList.add(adapter);
          } else {
            loseList.add(adapter);
          }
        }
      }
      NoahLogger.logArgs("SdkFetchAdExecutor", new String[]{adnAdInfo.getAdnInfo().getAdnName() + " " + adnAdInfo.getAdnInfo().getPlacementId() + " win = " + !winList.isEmpty()});

      com.elravo.sdk.business.bidding.BiddingResult bidResult = new com.elravo.sdk.business.bidding.BiddingResult();
      bidResult.winners = winList;
      bidResult.losers = loseList;
      adnAdInfo.notifyBid(bidResult);
    }
  }

  /**
   * Wraps each adapter to sort by priority and price, then rewrites the given list in place in the
   * sorted order.
   */
  public static void sortAdaptersByPriority(List<AdAdapter> adapters) {
    List<AdnPriceItem> priceItems = new ArrayList<>();
    for (AdAdapter adapter : adapters) {
      AdnPriceItem adnPriceItem = new AdnPriceItem(adapter);
      priceItems.add(adnPriceItem);
    }
    sort(priceItems);
    adapters.clear();
    for (AdnPriceItem item : priceItems) {
      adapters.add(item.getAdapter());
    }
  }

  public static void sort(List<? extends PricedItem> priceItems) {
    Collections.sort(priceItems, new Comparator<PricedItem>() {
      @Override
      public int compare(PricedItem item1, PricedItem item2) {
        // Lower priority values come first, and equal priorities are ordered by higher price
        // first. Example: (1, 2.0), (1, 5.0), (0, 1.0) sorts to (0, 1.0), (1, 5.0), (1, 2.0).
        if (item1.getPriority() < item2.getPriority()) {
          return -1;
        }
        if (item1.getPriority() > item2.getPriority()) {
          return 1;
        }
        return Double.compare(item2.getPrice(), item1.getPrice());
      }
    });
  }

  public static void sortAdaptersByScore(List<AdAdapter> dataList) {
    Collections.sort(dataList, new Comparator<AdAdapter>() {
      @Override
      public int compare(AdAdapter o1, AdAdapter o2) {
        // Ascending rank level, then descending score, then descending price. Example: two ads at
        // rank 0 with scores 0.4 and 0.9 put the 0.9 ad first.
        if (o1.getAdAssets().getRankLevel() < o2.getAdAssets().getRankLevel()) {
          return -1;
        }

        if (o1.getAdAssets().getRankLevel() > o2.getAdAssets().getRankLevel()) {
          return 1;
        }

        if (o1.getAdAssets().getScoreInfo().score < o2.getAdAssets().getScoreInfo().score) {
          return 1;
        }
        if (o1.getAdAssets().getScoreInfo().score > o2.getAdAssets().getScoreInfo().score) {
          return -1;
        }
        return Double.compare(o2.getPrice(), o1.getPrice());
      }
    });
  }

}
