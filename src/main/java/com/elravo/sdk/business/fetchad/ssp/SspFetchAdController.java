/*
 * Runs ADN fetch nodes one at a time for a slot and reports to the listener once enough ads are
 * gathered or the queue runs out. withAdnNodes queues the nodes and registers this object as the
 * abort checker of each serial node. release records an event, starts a monitor span and starts
 * the next queued node. Every node success or failure goes to dispatchResult. It counts adapters
 * across all nodes and then does one of three things: reports a truncated result, reports whatever
 * was gathered once the queue is empty, or calls release for the next node.
 */
package com.elravo.sdk.business.fetchad.ssp;

import com.elravo.api.AdError;
import com.elravo.api.RequestInfo;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.AbstractFetchNode;
import com.elravo.sdk.business.fetchad.FetchNodeListener;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 依次请求队列中的 ADN 节点，广告数量达到请求数或队列耗尽时回调结果
 */
public class SspFetchAdController implements SspFetchNode, SerialFetchAdNode.AbortChecker {

    private final AdRequestTask engine;
    private final Queue<AbstractFetchNode> adQueue = new ArrayDeque<>();
    private final String requestKey;
    private final Map<String, String> slotParams = new HashMap<>();

    private FetchNodeListener listener;
    private List<AbstractFetchNode> adList;

    public SspFetchAdController(AdRequestTask engine, FetchNodeListener listener) {
        this.engine = engine;
        this.listener = listener;
        // This key is the session id given to each started node and the key of the monitor span.
        this.requestKey = engine.getSlotKey() + "-1";
        slotParams.put("slot_id", engine.getSlotKey());
        slotParams.put("level_node_type", "1");
    }

    @Override
    public SspFetchNode withAdnNodes(List<AbstractFetchNode> ads) {
        // adList keeps every node, including ones already run, so ad counts cover all nodes while
        // release drains the queue.
        adList = ads;
        for (AbstractFetchNode ad : ads) {
            if (ad instanceof SerialFetchAdNode) {
                ((SerialFetchAdNode) ad).setAbortChecker(this);
            }
            adQueue.offer(ad);
        }
        return this;
    }

    @Override
    public void release() {
        engine.recordAdTaskEvent(46, new String[0]);
        com.elravo.apm.model.CtType areaCt = (com.elravo.apm.model.CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "areaBid", "Lcom/elravo/apm/model/CtType;");
        ReflectInvoker.invokeVoid(engine.getCtMonitor(), new Object[] { areaCt, requestKey, slotParams }, "com.elravo.apm.model.CtMonitor", "start", "(Lcom/elravo/apm/model/CtType;Ljava/lang/String;Ljava/util/Map;)V");
        // Each call starts at most one node and does nothing when the queue is empty.
        AbstractFetchNode nextAd = adQueue.poll();
        if (nextAd != null) {
            nextAd.setSessionId(requestKey);
            nextAd.startFetch();
        }
    }

    @Override
    public boolean shouldAbort(AbstractFetchNode startNode, boolean isError, AdnAdInfo adnInfo) {
        RequestInfo requestInfo = engine.getRequestInfo();
        // Returns true once adapters across all nodes reach the requested count. For example, a
        // count of 3 with nodes holding 2 and 1 ads aborts.
        int count = (int) ReflectInvoker.invoke(requestInfo, new Object[0], "com.elravo.api.RequestInfo", "getRequestCount", "()I");
        List<AdAdapter> adapters = new ArrayList<>();
        for (AbstractFetchNode item : adList) {
            adapters.addAll(item.getAdnAdapters());
        }
        return adapters.size() >= count;
    }

    @Override
    public void onNodeSuccess(AdRequestTask nodeEngine, AbstractFetchNode startNode, List<AdAdapter> ads) {
        engine.recordAdTaskEvent(47, new String[0]);
        dispatchResult(nodeEngine, startNode);
    }

    @Override
    public void onNodeFailed(AdRequestTask nodeEngine, AbstractFetchNode startNode, AdError error) {
        engine.recordAdTaskEvent(48, new String[0]);
        dispatchResult(nodeEngine, startNode);
    }

    public void dispatchResult(AdRequestTask nodeEngine, AbstractFetchNode startNode) {
        RequestInfo requestInfo = engine.getRequestInfo();
        // When the custom ADN request count is empty, failure is reported with a null error before
        // any counting. This branch is skipped once the listener has been cleared.
        if ((boolean) ReflectInvoker.invoke(requestInfo, new Object[0], "com.elravo.api.RequestInfo", "isCustomAdnRequestCountEmpty", "()Z") && listener != null) {
            listener.onNodeFailed(engine, startNode, (AdError) null);
            return;
        }

        RequestInfo requestInfo1 = engine.getRequestInfo();
        int requestCount = (int) ReflectInvoker.invoke(requestInfo1, new Object[0], "com.elravo.api.RequestInfo", "getRequestCount", "()I");
        List<AdAdapter> adapters = new ArrayList<>();
        for (AbstractFetchNode item : adList) {
            adapters.addAll(item.getAdnAdapters());
        }
        // Sorting happens before truncation so that the kept ads are the highest-priority ones.
        SspFetchAdExecutor.sortAdaptersByPriority(adapters);

        // For example, a request count of 2 with 3 adapters marks every node and reports the first
        // 2 after sorting.
        if (adapters.size() >= requestCount) {
            markAdsRequested();
            List<AdAdapter> filtered = truncateAds(adapters, requestCount);
            if (listener != null) {
                com.elravo.apm.model.CtType fetchAd = (com.elravo.apm.model.CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "fetchAd", "Lcom/elravo/apm/model/CtType;");
                String type = (String) ReflectInvoker.getField(fetchAd, "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;");
                ReflectInvoker.invokeVoid(nodeEngine.getCtMonitor(), new Object[] { type, requestKey, null }, "com.elravo.apm.model.CtMonitor", "endAsChild", "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
                listener.onNodeSuccess(nodeEngine, startNode, filtered);
            }
            // The listener is cleared after reporting, so a later node callback runs through this
            // method without reporting a second time.
            listener = null;
        } else if (adQueue.isEmpty()) {
            markAdsRequested();
            if (listener != null) {
                if (!adapters.isEmpty()) {
                    com.elravo.apm.model.CtType fetchAd = (com.elravo.apm.model.CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "fetchAd", "Lcom/elravo/apm/model/CtType;");
                    String type = (String) ReflectInvoker.getField(fetchAd, "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;");
                    ReflectInvoker.invokeVoid(nodeEngine.getCtMonitor(), new Object[] { type, requestKey, null }, "com.elravo.apm.model.CtMonitor", "endAsChild", "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
                    listener.onNodeSuccess(nodeEngine, startNode, adapters);
                } else {
                    listener.onNodeFailed(engine, startNode, startNode.getAdError());
                }
            }
            listener = null;
        } else {
            // Fewer ads than requested and nodes still queued, so the next node is fetched.
            release();
        }
    }

    private List<AdAdapter> truncateAds(List<AdAdapter> ads, int requestCount) {
        // The same list is returned when it already fits the count.
        if (ads.size() <= requestCount) {
            return ads;
        }
        List<AdAdapter> sub = new ArrayList<>();
        for (int i = 0; i < requestCount; i++) {
            sub.add(ads.get(i));
        }
        return sub;
    }

    private void markAdsRequested() {
        for (AbstractFetchNode ad : adList) {
            // Every node is marked, including ones still queued, once a result is settled.
            ad.setFetchTimeout(1);
        }
    }
}
