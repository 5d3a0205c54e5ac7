/*
 * Caches the download app details for one ad request and delivers them to one registered callback.
 * fetchDownloadApkInfo and prefetch start a background fetch through startAsyncFetch only while
 * nothing is cached. The fetching flag allows at most one such background fetch to be outstanding
 * until a subclass reports back through onApkInfoUpdated. That report clears the flag, stores the
 * result and posts the callback. The pending flag makes each registration fire onFinish at most
 * once.
 */
package com.elravo.sdk.business.download;

import com.elravo.api.DownloadApkInfo;
import com.elravo.api.IFetchDownloadApkInfoCallback;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractApkInfoFetcher {

    private final AdAdapter adapter;
    /**
     * Set when a callback is registered and consumed by the posted runnable, so one registration
     * yields one onFinish even if several notifications are posted.
     */
    private final AtomicBoolean callbackPending;
    /**
     * True from the start of a background fetch until onApkInfoUpdated runs; startFetch neither
     * checks nor sets it.
     */
    private final AtomicBoolean fetching;
    protected final AdRequestTask task;
    private volatile IFetchDownloadApkInfoCallback callback;
    private volatile DownloadApkInfo apkInfo;

    /**
     * Maintained by subclasses; it is only read here, when a null result is reported.
     */
    protected int retryCount;

    public AbstractApkInfoFetcher(AdRequestTask task, AdAdapter adapter) {
        this.callbackPending = new AtomicBoolean(false);
        this.fetching = new AtomicBoolean(false);
        this.task = task;
        this.adapter = adapter;
    }

    /**
     * Replaces any earlier callback. If details are already cached, the callback is posted right
     * away; otherwise it fires once a fetch calls onApkInfoUpdated.
     */
    public synchronized void fetchDownloadApkInfo(IFetchDownloadApkInfoCallback callback) {
        this.callback = callback;
        callbackPending.set(true);

        if (apkInfo == null) {
            startAsyncFetch();
        } else {
            notifyCallback();
        }
    }

    public synchronized void prefetch() {
        if (apkInfo == null) {
            startAsyncFetch();
        }
    }

    public void init() {
        prefetch();
    }

    /**
     * Runs fetchApkInfo on the calling thread while holding this lock, and ignores both the cache
     * and the fetching flag.
     */
    public synchronized void startFetch() {
        fetchNow();
    }

    private synchronized void notifyCallback() {
        // The callback runs from a task posted to ThreadManager, not on the caller's thread, and
        // it reads callback and apkInfo when it runs, so later assignments win.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (callback != null && callbackPending.getAndSet(false)) {
                    ReflectInvoker.invokeInterfaceVoid(callback, new Object[]{apkInfo}, "com.elravo.api.IFetchDownloadApkInfoCallback", "onFinish", "(Lcom/elravo/api/DownloadApkInfo;)V");
                }
            }
        });
    }

    private synchronized void startAsyncFetch() {
        if (!fetching.getAndSet(true)) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    fetchApkInfo();
                }
            });
        }
    }

    private synchronized void fetchNow() {
        fetchApkInfo();
    }

    protected abstract void fetchApkInfo();

    /**
     * Subclasses call this with the fetched details, which may be null. A null result from a
     * bidding adapter is reported to stats with the current retry count, and a null is still
     * stored and delivered to a waiting callback.
     */
    protected void onApkInfoUpdated(DownloadApkInfo downloadApkInfo) {
        fetching.set(false);
        if (downloadApkInfo == null && adapter != null && adapter.isBiddingAd()) {
            WaStatsHelper.statDlApkInfoNull(task, retryCount);
        }

        apkInfo = downloadApkInfo;
        notifyCallback();
    }

    public DownloadApkInfo getDownloadApkInfo() {
        return apkInfo;
    }
}
