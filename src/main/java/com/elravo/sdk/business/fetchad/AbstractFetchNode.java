/*
 * Base for one ad-fetch node in a request: it holds the owning AdRequestTask, the node's position
 * and its ADN config list, and leaves fetching, timeout, abort and counting to subclasses.
 * Subclasses report loaded or failed ads through the FetchAdListener methods, which are final
 * here. Each of those logs, then forwards the outcome to the FetchNodeListener given at
 * construction and clears that reference, so later callbacks on the same node no longer reach it.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.ssp.AdnPriceItem;

import java.util.List;

/**
 * 请求广告节点
 * <pre>
 *  1. 每个节点均需要拿到请求引擎层的引用
 *  2. 实现FetchAdListener支持拉取回来时回调
 *  3. 通过FetchNodeListener向上报告结果
 *  4. FetchNode需要提供获取Adn广告Adapters的方法 -> abstract List<AdAdapter> fetchAdnAdapters(boolean needHandleExpireAd);
 * </pre>
 */
public abstract class AbstractFetchNode implements FetchAdListener {

    /**
     * Engine that owns this node; onAdFailed builds its log summary from this field and hands
     * non-null errors to it.
     */
    protected AdRequestTask requestEngine;
    protected int fetchIndex;
    /**
     * Set to null after the first success or failure callback, which is what stops repeat reports
     * from reaching the engine.
     */
    protected FetchNodeListener listener;
    protected int retryCount;
    protected boolean fetching;
    protected List<AdnInfo> adnConfigList;
    protected AdError adError;
    protected String sessionId;

    protected AbstractFetchNode(int fetchIndex, AdRequestTask requestEngine,
                                FetchNodeListener listener, List<AdnInfo> adnConfigList) {
        this.fetchIndex = fetchIndex;
        this.requestEngine = requestEngine;
        this.listener = listener;
        this.adnConfigList = adnConfigList;
    }

    /**
     * 获取adn 信息的列表
     */
    public List<AdnInfo> getAdnConfigList() {
        return adnConfigList;
    }

    public int getFetchIndex() {
        return fetchIndex;
    }

    /**
     * 获取请求的广告列表
     */
    public List<AdAdapter> getAdnAdapters() {
        // Delegates with needHandleExpireAd set to true; call fetchAdnAdapters directly to pass
        // false.
        return fetchAdnAdapters(true);
    }

    /**
     * 获取请求广告的SSP列表
     */
    public abstract List<AdnPriceItem> getSspAdapters();

    /**
     * 获取请求广告列表
     */
    public abstract List<AdAdapter> fetchAdnAdapters(boolean needHandleExpireAd);

    /**
     * 开始请求
     */
    public abstract void startFetch();

    /**
     * 当前节点是否已经从请求/实时竞价中获取到了广告
     */
    public abstract boolean isComplete();

    /**
     * 当前节点的超时回调
     */
    public abstract void onNodeTimeout();

    /**
     * 立即取消节点请求
     */
    public abstract void abortNodeImmediately();

    /**
     * 设置节点请求最大超时时间
     */
    public abstract void setFetchTimeout(int timeout);

    /**
     * 当前节点的结束回调
     */
    public abstract void onNodeFinish();

    /**
     * 当前节点未来时间内可用的广告数量
     */

    public abstract int getReadyCount();

    /**
     * 节点已失败的广告物料数量
     */
    public abstract int getFailedCount();

    /**
     * Logs each loaded adapter's ADN name, then reports success upward; a null list skips only the
     * logging and is still forwarded to the listener.
     */
    @Override
    public final void onAdsLoaded(AdRequestTask requestEngine, List<AdAdapter> adAdapters) {
        if (adAdapters != null) {
            for (AdAdapter adnAdAdapter : adAdapters) {
                requestEngine.logInfo("FetchAdNode: fetch ad success, adn name: %s", adnAdAdapter.getAdnInfo().getAdnName());
            }
        }
        if (listener != null) {
            listener.onNodeSuccess(requestEngine, this, adAdapters);
            listener = null;
        }
    }

    /**
     * Logs through the callback's engine but with the summary built by this node's own engine,
     * passes a non-null error to this node's engine via offerError, then reports failure upward
     * with a null AdError, so the error reaches the engine only through offerError and not as the
     * listener argument.
     */
    @Override
    public final void onAdFailed(AdRequestTask requestEngine, AdnAdInfo adnAdInfo, AdError error) {
        if (adnAdInfo != null) {
            requestEngine.logError("FetchAdNode: fetch ad fail: %s", this.requestEngine.buildErrorSummary());
        } else {
            requestEngine.logError("FetchAdNode: fetch ad fail adn null: %s", this.requestEngine.buildErrorSummary());
        }
        if (error != null) {
            this.requestEngine.offerError(error);
        }
        if (listener != null) {
            listener.onNodeFailed(requestEngine, this, null);
            listener = null;
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public AdError getAdError() {
        return adError;
    }
}
