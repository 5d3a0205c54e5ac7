package com.elravo.external.download.download.downloader.impl.util;

import android.os.Handler;
import android.os.Looper;

/** Posts downloader work to the main thread. */
public class DownloadThreadManager {
    private static final DownloadThreadManager sInstance = new DownloadThreadManager();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static DownloadThreadManager getInstance() {
        return sInstance;
    }

    public void postToMainThread(Runnable r, long delayMillis) {
        mMainHandler.postDelayed(r, delayMillis);
    }

    public void postToMainThreadAt(Runnable r, long uptimeMillis) {
        mMainHandler.postAtTime(r, uptimeMillis);
    }

    public void removeMainThreadRunnable(Runnable r) {
        mMainHandler.removeCallbacks(r);
    }
}
