/*
 * Decides whether an ad may be shown for a request id. It caches a per-id allowed or limited
 * verdict with an expiry and refreshes that verdict from the server in the background. init must
 * succeed first; until then refresh does nothing and isAllowed falls back to showing for unknown
 * ids. isAllowed reads the LruCache and queues refresh on TaskExecutor when an entry is missing or
 * expired. The response then reaches the same cache through storeState, and updateState writes a
 * verdict directly.
 */
package com.ixtavio.mobad.service.frequency;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.thread.TaskExecutor;
import com.ixtavio.mobad.model.proto.AdSlotInfo;
import com.ixtavio.mobad.model.proto.FrequencyResponse;
import com.ixtavio.mobad.service.request.RequestParams;
import com.ixtavio.mobad.service.request.RequestSender;

import java.io.IOException;

import okio.BufferedSource;

public class FrequencyManager {
    private Context context;
    private AdSlotInfo.Builder requestBuilder;

    /**
     * Verdict for one request id; expireTime is an absolute elapsedRealtime deadline in
     * milliseconds, so wall-clock changes do not affect it.
     */
    private static class CacheEntry {
        private final boolean allowed;
        private final long expireTime; // elapsedRealtime

        public CacheEntry(boolean allowed, long expireTime) {
            this.allowed = allowed;
            this.expireTime = expireTime;
        }
    }

    // maxSize
    private LruCache<String, CacheEntry> cache = new LruCache<>(100);

    // 根据缓存的过期时间，可能发起一次状态更新请求
    private void maybeRefresh(String requestId, CacheEntry entry) {
        if (entry == null || isExpired(entry)) {
            refresh(requestId);
        }
    }

    private boolean isExpired(CacheEntry entry) {
        if (entry == null) return true;
        // Expiry is inclusive: an entry whose expireTime equals the current elapsedRealtime
        // already counts as expired.
        return SystemClock.elapsedRealtime() >= entry.expireTime;
    }

    /**
     * Returns at once and delivers the verdict to the cache later, so the isAllowed call that
     * triggered it never sees this result.
     */
    private void refresh(final String requestId) {
        if (this.requestBuilder == null) { // 还未初始化
            return;
        }
        String uriString = "https://adx.ads.adserver.example/show/frequency/req/check";
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The shared builder gets fresh device, SDK, system and network info plus this
                // request id on each refresh.
                AdSlotInfo adSlotInfo = FrequencyManager.this.requestBuilder
                        .deviceInfo(RequestParams.deviceInfo(FrequencyManager.this.context))
                        .sdkInfo(RequestParams.sdkInfo())
                        .systemInfo(RequestParams.systemInfo())
                        .networkInfo(RequestParams.networkInfo(FrequencyManager.this.context))
                        .requestId(requestId)
                        .b();
                RequestSender.Result result = RequestSender.send(
                        FrequencyManager.this.context,
                        "https://adx.ads.adserver.example/show/frequency/req/check",
                        adSlotInfo.b(),
                        new RequestSender.Parser() {
                            @Override
                            public Object parse(BufferedSource bufferedSource) throws IOException {
                                return FrequencyResponse.ADAPTER.a(bufferedSource);
                            }
                        }
                );
                Logger.debug("StateManager", "refresh:", result.code, result.data);
                // Only an HTTP 200 with a parsed body changes the cache. Other HTTP codes or
                // response codes leave any existing entry untouched, so a missing or expired entry
                // triggers another refresh on the next isAllowed call.
                if (result.code == 200 && result.data != null) {
                    if (((FrequencyResponse) result.data).code.intValue() == 0) { // 200, 0 is OK
                        storeState(requestId, true, ((FrequencyResponse) result.data).expireTime);
                    } else if (((FrequencyResponse) result.data).code.intValue() == 1035) { // 200, 1035 is limited
                        storeState(requestId, false, ((FrequencyResponse) result.data).expireTime);
                    }
                }
            }
        });
    }

    private void storeState(String requestId, boolean allowed, int expireSecond) {
        Logger.debug("StateManager", "update", requestId, allowed, expireSecond);
        // Turns the relative expiry into a deadline; for example, expireSecond 30 at
        // elapsedRealtime 5000 gives expireTime 35000. The 1000L keeps the product in long. A
        // repeated id replaces its entry, and beyond 100 ids the least recently used one is
        // evicted.
        cache.put(requestId, new CacheEntry(allowed, SystemClock.elapsedRealtime() + expireSecond * 1000L));
    }

    /**
     * Only the first call with a non-null context and non-empty appId takes effect; later calls
     * return because context is set, so the app fields stay fixed.
     */
    public synchronized void init(Context context, String appId, String appName, int pkgType, int appVersionCode) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return;
        }
        if (this.context != null) {
            return;
        }
        this.context = context;
        this.requestBuilder = new AdSlotInfo.Builder()
                .appId(appId)
                .appName(appName)
                .pkgType(Integer.valueOf(pkgType))
                .appVersionCode(Integer.valueOf(appVersionCode))
                .packageName(context.getPackageName());
    }

    public void updateState(String requestId, boolean allowed, int expireSecond) {
        storeState(requestId, allowed, expireSecond);
    }

    // 是否展示Ad，默认true
    public boolean isAllowed(String requestId) {
        if (TextUtils.isEmpty(requestId)) { // 参数异常，不允许展示
            return false;
        }
        // Unknown ids are shown optimistically, and limited ids are blocked only until their
        // expiry.
        CacheEntry entry = cache.get(requestId);
        if (entry == null) { // 如果请求尚未返回过数据，则允许展示，同时发起一次刷新
            refresh(requestId);
            return true;
        } else {
            if (entry.allowed) { // 如果上次成功允许，允许展示，同时根据过期时间刷新
                maybeRefresh(requestId, entry);
                return true;
            } else { // 如果上次不允许展示
                if (isExpired(entry)) { // 已经过期，允许展示，同时发起一次刷新
                    refresh(requestId);
                    return true;
                }
                return false;
            }
        }
    }


}
