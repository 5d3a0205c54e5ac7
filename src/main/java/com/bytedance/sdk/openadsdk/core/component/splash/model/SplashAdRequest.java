/*
 * Holds the changing state of one splash ad load. The base class supplies the status and ad data;
 * this class adds an optional loader, the material holder used as the loader callback, request
 * settings such as URL, headers, timeout and cache use, and flags for cancel, pause, finish and
 * interrupt. Callers write these fields through setters as the load goes on and read them back;
 * the class does no checking or ordering of its own. Only the interrupt flag is held in an
 * AtomicBoolean, so its reads and writes are visible across threads, while the other flags are
 * plain fields.
 */
package com.bytedance.sdk.openadsdk.core.component.splash.model;

import com.bytedance.sdk.component.request.RequestHandle;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashAdRequest extends SplashBaseInfo {
    /**
     * Null when the two-argument constructor is used, so getAdLoader can return null.
     */
    private com.bytedance.sdk.openadsdk.core.loader.base.AdLoader adLoader;
    private boolean cancelled = false;
    private RequestHandle requestHolder;
    private boolean paused = false;
    private long cacheAge;
    private boolean finished = false;
    private long endTime;
    private long loadStart;
    private Map<String, String> headers;
    private boolean useCache;
    private com.bytedance.sdk.openadsdk.adapter.splash.material.SplashMaterialHolder loaderCallback;
    private String requestUrl;
    private long timeoutMillis;
    /**
     * Every get and set goes through the atomic, so a thread polling isInterrupted sees a flag set
     * on another thread without extra locking.
     */
    private AtomicBoolean interrupted = new AtomicBoolean(false);
    /**
     * Set once by either constructor; there is no setter, so a request cannot change between
     * forced and normal loading.
     */
    private boolean forceLoad;
    private String placement;

    /**
     * Leaves adLoader null; everything else starts at Java defaults, for example timeoutMillis 0
     * and useCache false until their setters run.
     */
    public SplashAdRequest(AdInfo adInfo, boolean isForceLoad) {
        this.adInfo = adInfo;
        this.forceLoad = isForceLoad;
    }

    public SplashAdRequest(com.bytedance.sdk.openadsdk.core.loader.base.AdLoader adLoader, AdInfo adInfo, boolean isForceLoad) {
        this.adLoader = adLoader;
        this.adInfo = adInfo;
        this.forceLoad = isForceLoad;
    }

    /**
     * These four overrides read and write the same inherited protected fields as the base methods,
     * so base-typed and subclass-typed callers see the same values.
     */
    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public com.bytedance.sdk.openadsdk.core.loader.base.AdLoader getAdLoader() {
        return adLoader;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setRequestHolder(RequestHandle requestHolder) {
        this.requestHolder = requestHolder;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public long getCacheAge() {
        return cacheAge;
    }

    public void setCacheAge(long cacheAge) {
        this.cacheAge = cacheAge;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLoadStart() {
        return loadStart;
    }

    public void setLoadStart(long loadStart) {
        this.loadStart = loadStart;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public com.bytedance.sdk.openadsdk.adapter.splash.material.SplashMaterialHolder getLoaderCallback() {
        return loaderCallback;
    }

    public void setLoaderCallback(com.bytedance.sdk.openadsdk.adapter.splash.material.SplashMaterialHolder loaderCallback) {
        this.loaderCallback = loaderCallback;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public boolean isInterrupted() {
        return interrupted.get();
    }

    /**
     * A plain set with no compare-and-set, so when two threads both set true nothing tells which
     * one did it first.
     */
    public void setInterrupted(boolean isInterrupted) {
        interrupted.set(isInterrupted);
    }

    public boolean isForceLoad() {
        return forceLoad;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
