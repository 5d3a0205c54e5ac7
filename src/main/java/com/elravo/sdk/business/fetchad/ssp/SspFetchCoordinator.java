/*
 * Coordinates a set of fetch nodes for one ad slot request and delivers a single success or
 * failure to the caller's listener. withAdnNodes must be called before release, which starts the
 * CT monitor through reflection under a key derived from the slot and then starts every node with
 * that key as its session id. Each node result re-enters tryDispatch under a lock on this
 * coordinator. It waits while nodes with fewer failures are still pending, or while pending nodes
 * with equal failures could outrank the current results; otherwise it delivers the top
 * requestCount adapters, or whatever exists once every node is complete. Serial nodes also consult
 * shouldAbort to stop early once further fetching cannot change the result.
 */
package com.elravo.sdk.business.fetchad.ssp;

import com.elravo.api.AdError;
import com.elravo.apm.model.CtType;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.AbstractFetchNode;
import com.elravo.sdk.business.fetchad.FetchNodeListener;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SSP 请求的顶层协调器。
 *
 * <p>管理一组 {@link AbstractFetchNode} 节点，节点成功或失败时都会尝试 tryDispatch，
 * 满足请求数量或所有节点完成后回调结果。
 */
public class SspFetchCoordinator implements SspFetchNode, SerialFetchAdNode.AbortChecker {

    /**
     * Keys and values of slotParams, which release passes to CtMonitor.start; NODE_TYPE_COMPLETED
     * also forms the suffix of monitorKey.
     */
    private static final String PARAM_SLOT_ID = "slot_id";
    private static final String PARAM_NODE_TYPE = "level_node_type";
    private static final int NODE_TYPE_COMPLETED = 2;
    /**
     * Event code that release records on slotContext before the monitor and nodes are started.
     */
    private static final int NODE_TYPE_SPLASH_BID = 43;

    /**
     * Slot key plus "-2", e.g. slot key "s1" gives "s1-2"; used as the key for CtMonitor start and
     * endAsChild and as the session id given to every node.
     */
    private final String monitorKey;
    private final Map<String, String> slotParams = new HashMap<>();

    private AdRequestTask slotContext;
    /**
     * Set only by withAdnNodes; release, shouldAbort and every dispatch step iterate it, so it
     * must be set before release.
     */
    private List<AbstractFetchNode> fetchAdUnits;
    /**
     * Cleared right after an outcome is delivered, so it receives at most one call; later node
     * results still run the checks but reach no listener.
     */
    private FetchNodeListener callback;

    public SspFetchCoordinator(AdRequestTask slotContext, FetchNodeListener callback) {
        this.monitorKey = slotContext.getSlotKey() + "-" + NODE_TYPE_COMPLETED;
        this.slotParams.put(PARAM_SLOT_ID, slotContext.getSlotKey());
        this.slotParams.put(PARAM_NODE_TYPE, String.valueOf(NODE_TYPE_COMPLETED));
        this.slotContext = slotContext;
        this.callback = callback;
    }

    @Override
    public SspFetchNode withAdnNodes(List<AbstractFetchNode> adnNodes) {
        this.fetchAdUnits = adnNodes;
        for (AbstractFetchNode unit : adnNodes) {
            // Only SerialFetchAdNode instances receive this coordinator as their AbortChecker.
            if (unit instanceof SerialFetchAdNode) {
                ((SerialFetchAdNode) unit).setAbortChecker(this);
            }
        }
        return this;
    }

    @Override
    public void release() {
        slotContext.recordAdTaskEvent(NODE_TYPE_SPLASH_BID);
        // 开启ct上报
        ReflectInvoker.invokeVoid(
                slotContext.getCtMonitor(),
                new Object[]{
                        (CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "areaBid", "Lcom/elravo/apm/model/CtType;"),
                        monitorKey,
                        slotParams
                },
                "com.elravo.apm.model.CtMonitor",
                "start",
                "(Lcom/elravo/apm/model/CtType;Ljava/lang/String;Ljava/util/Map;)V"
        );
        // Nodes are started in list order, only after the CT monitor has been started, and all
        // share monitorKey as session id.
        for (AbstractFetchNode node : fetchAdUnits) {
            node.setSessionId(monitorKey);
            node.startFetch();
        }
    }

    /**
     * 节点成功时触发 tryDispatch。
     */
    @Override
    public void onNodeSuccess(AdRequestTask requestInfo, AbstractFetchNode node, List<AdAdapter> successfulAdAdapters) {
        // The event is recorded outside the lock; the adapter list argument is ignored because
        // tryDispatch re-reads every node's adapters itself.
        slotContext.recordAdTaskEvent(44);
        synchronized (this) {
            tryDispatch(requestInfo, node);
        }
    }

    @Override
    public void onNodeFailed(AdRequestTask requestInfo, AbstractFetchNode node, AdError adError) {
        slotContext.recordAdTaskEvent(45);
        synchronized (this) {
            tryDispatch(requestInfo, node);
        }
    }

    @Override
    public boolean shouldAbort(AbstractFetchNode unit, boolean nextIsSdkUnit, AdnAdInfo adnAdInfo) {
        // requestCount comes from RequestInfo.getRequestCount through reflection and is compared
        // against the adapters fetched so far by all nodes.
        int requestCount = (int) ReflectInvoker.invokeObject(slotContext.getRequestInfo(), new Object[]{}, "com.elravo.api.RequestInfo", "getRequestCount", "()I");
        List<AdAdapter> adapters = new ArrayList<>();
        for (AbstractFetchNode node : fetchAdUnits) {
            adapters.addAll(node.getAdnAdapters());
        }

        // When the next unit is an SDK unit, stop as soon as the fetched adapters already cover
        // requestCount.
        if (nextIsSdkUnit) {
            return adapters.size() >= requestCount;
        }

        // 下一节点是第三方渠道 ADN
        if (adapters.size() < requestCount) {
            return false;
        }

        // 将 adnAdInfo 与 adapters 进行 ecpm 排序，确定adnAdInfo在所有adn中的排名
        List<AdnPriceItem> priceSortedChannelList = new ArrayList<>();
        for (AdAdapter adAdapter : adapters) {
            priceSortedChannelList.add(new AdnPriceItem(adAdapter));
        }

        AdnPriceItem fetchAdnPriceItem = new AdnPriceItem(adnAdInfo);
        priceSortedChannelList.add(fetchAdnPriceItem);

        SspFetchAdExecutor.sort(priceSortedChannelList);
        // Example: requestCount 2 with three fetched adapters; if the candidate sorts to index 2
        // it falls outside the first two places and the serial node aborts, while index 0 or 1
        // lets fetching continue.
        return priceSortedChannelList.indexOf(fetchAdnPriceItem) > requestCount - 1;
    }

    private void tryDispatch(AdRequestTask requestInfo, AbstractFetchNode notifyNode) {
        // 仍需等待其他节点返回时，不回调
        if (shouldSkipDispatch(notifyNode)) {
            return;
        }
        // When the custom ADN request count is empty, the first arrival fails with a null AdError;
        // if the listener is already cleared, execution falls through to the normal checks, which
        // then call no listener.
        if ((Boolean) ReflectInvoker.invokeObject(slotContext.getRequestInfo(), new Object[]{}, "com.elravo.api.RequestInfo", "isCustomAdnRequestCountEmpty", "()Z")) {
            if (callback != null) {
                callback.onNodeFailed(slotContext, notifyNode, null);
                callback = null;
                return;
            }
        }
        int requestCount = (int) ReflectInvoker.invokeObject(slotContext.getRequestInfo(), new Object[]{}, "com.elravo.api.RequestInfo", "getRequestCount", "()I");
        List<AdAdapter> resultAdapters = new ArrayList<>();
        for (AbstractFetchNode node : fetchAdUnits) {
            resultAdapters.addAll(node.getAdnAdapters());
        }

        // Sorted before trimming so that trimAds keeps the first-ranked adapters.
        SspFetchAdExecutor.sortAdaptersByPriority(resultAdapters);
        // Example: requestCount 3 and five fetched adapters succeed with the first three; with
        // only two, the else branch decides.
        if (resultAdapters.size() >= requestCount) {
            markUnitsDispatched();
            resultAdapters = trimAds(resultAdapters, requestCount);
            // 成功回调
            if (callback != null) {
                // Ends the child CT entry keyed by monitorKey, using the type string of
                // CtType.fetchAd, before the success callback.
                ReflectInvoker.invokeVoid(
                        requestInfo.getCtMonitor(),
                        new Object[]{
                                (String) ReflectInvoker.getField(
                                        (CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "fetchAd", "Lcom/elravo/apm/model/CtType;"),
                                        "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;"
                                ),
                                monitorKey,
                                null
                        },
                        "com.elravo.apm.model.CtMonitor",
                        "endAsChild",
                        "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V"
                );
                callback.onNodeSuccess(requestInfo, notifyNode, resultAdapters);
            }
            callback = null;
        } else if (allUnitsComplete()) {
            markUnitsDispatched();
            // 所有ADN节点都已完成
            if (callback != null) {
                if (!resultAdapters.isEmpty()) {
                    ReflectInvoker.invokeVoid(
                            requestInfo.getCtMonitor(),
                            new Object[]{
                                    (String) ReflectInvoker.getField(
                                            (CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "fetchAd", "Lcom/elravo/apm/model/CtType;"),
                                            "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;"
                                    ),
                                    monitorKey,
                                    null
                            },
                            "com.elravo.apm.model.CtMonitor",
                            "endAsChild",
                            "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V"
                    );
                    callback.onNodeSuccess(requestInfo, notifyNode, resultAdapters);
                } else {
                    // Failure reports slotContext rather than requestInfo, with the error of the
                    // node that triggered this dispatch.
                    callback.onNodeFailed(slotContext, notifyNode, notifyNode.getAdError());
                }
            }
            callback = null;
        }
    }

    /**
     * Returns true for an empty node list.
     */
    private boolean allUnitsComplete() {
        for (AbstractFetchNode unit : fetchAdUnits) {
            if (!unit.isComplete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns every other node whose failed count is less than or equal to unit's, so equal-count
     * nodes are included; unit itself is skipped by identity.
     */
    private List<AbstractFetchNode> getLowerPriorityUnits(AbstractFetchNode unit) {
        List<AbstractFetchNode> result = new ArrayList<>();
        for (AbstractFetchNode item : fetchAdUnits) {
            if (item == unit) {
                continue;
            }
            if (unit.getFailedCount() >= item.getFailedCount()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 根据当前到达的节点信息，判断是否继续执行回调
     */
    private boolean shouldSkipDispatch(AbstractFetchNode node) {
        // A node with a smaller failed count counts as lower priority; equal-count nodes, plus
        // node itself, form the group whose prices decide whether to wait.
        List<AbstractFetchNode> lowerPriorityNodes = getLowerPriorityUnits(node);
        boolean allEnd = true;
        boolean underEnd = false;
        List<AbstractFetchNode> equalPriorityNodes = new ArrayList<>();
        for (AbstractFetchNode lowerPriorityNode : lowerPriorityNodes) {
            if (lowerPriorityNode.getFailedCount() == node.getFailedCount()) {
                equalPriorityNodes.add(lowerPriorityNode);
            }

            if (!lowerPriorityNode.isComplete()) {
                allEnd = false;
                if (lowerPriorityNode.getFailedCount() < node.getFailedCount()) {
                    underEnd = true;
                }
            }
        }

        // 加入自身
        equalPriorityNodes.add(node);

        // 如果存在低优未完成任务，则一定要等到低优节点返回才可以回调
        if (underEnd) {
            return true;
        }

        // 所有任务结束，不需要判断等待阻塞队列，直接回调。
        if (allEnd) {
            return false;
        }

        // Completed equal nodes contribute their fetched adapters and pending ones their
        // getSspAdapters entries, so fetched and pending entries are ranked together.
        List<AdnPriceItem> priceSortedChannelList = new ArrayList<>();
        for (AbstractFetchNode item : equalPriorityNodes) {
            if (item.isComplete()) {
                for (AdAdapter adAdapter : item.getAdnAdapters()) {
                    priceSortedChannelList.add(new AdnPriceItem(adAdapter));
                }
            } else {
                priceSortedChannelList.addAll(item.getSspAdapters());
            }
        }

        SspFetchAdExecutor.sort(priceSortedChannelList);

        int requestCount = (int) ReflectInvoker.invokeObject(slotContext.getRequestInfo(), new Object[]{}, "com.elravo.api.RequestInfo", "getRequestCount", "()I");
        boolean notSkip = true;
        // 如果排名靠前的都有结果，那么不需要等待
        for (int i = 0; i < Math.min(priceSortedChannelList.size(), requestCount); i++) {
            if (priceSortedChannelList.get(i).getAdapter() == null) {
                notSkip = false;
                break;
            }
        }

        return !notSkip;
    }

    private List<AdAdapter> trimAds(List<AdAdapter> resultAdapters, int requestCount) {
        // Returns the same list instance when no trimming is needed.
        if (resultAdapters.size() <= requestCount) {
            return resultAdapters;
        }
        List<AdAdapter> result = new ArrayList<>();
        for (int i = 0; i < requestCount; i++) {
            result.add(resultAdapters.get(i));
        }
        return result;
    }

    /**
     * Runs in both deciding branches of tryDispatch before the listener is called, setting every
     * node's fetch timeout to 1.
     */
    private void markUnitsDispatched() {
        for (AbstractFetchNode unit : fetchAdUnits) {
            unit.setFetchTimeout(1);
        }
    }
}
