/*
 * Keeps two device identifiers and a boolean flag in static memory, backed by DeviceIdStore for
 * persistence and refreshed from DeviceIdProvider on background threads. getId and getSecondaryId
 * return the in-memory value, load it from the store when it is empty, and call init once so that
 * a background thread fetches fresh values and saves the non-empty ones. isFlagSet reads the flag
 * from the store on every call with a context, while refreshFlag fetches it anew on its own
 * thread. The first calls may return an empty string if nothing is stored yet and the fetch has
 * not finished.
 */
package com.ixtavio.cmn.device.id;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.LogTool;

public class DeviceIdCache {

    private static final String TAG = "d";
    /**
     * Starts empty so the TextUtils.isEmpty checks treat an unset id as missing.
     */
    private static volatile String cachedId = "";
    private static volatile String cachedSecondaryId = "";
    /**
     * Zero-length arrays used only as monitors; idLock keeps the fetch-and-save of both ids from
     * running in two init threads at once.
     */
    private static final byte[] idLock = new byte[0];
    private static final byte[] flagLock = new byte[0];
    /**
     * getId and getSecondaryId call init only while this is false.
     */
    private static volatile boolean initialized;
    private static volatile boolean cachedFlag;
    /**
     * Starts at 0, so the first refreshFlag call always passes the 5000 ms check.
     */
    private static volatile long lastRequestTime;

    public static synchronized void init(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            // Set before the thread starts, so later getters do not start another fetch even if
            // this one fails.
            initialized = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (idLock) {
                            String id = DeviceIdProvider.fetchId(appContext);
                            String secondaryId = DeviceIdProvider.fetchSecondaryId(appContext);
                            // An empty result leaves the previous cached and stored id untouched.
                            if (!TextUtils.isEmpty(id)) {
                                cachedId = id;
                                DeviceIdStore.saveId(appContext, getCachedId());
                            }
                            if (!TextUtils.isEmpty(secondaryId)) {
                                cachedSecondaryId = secondaryId;
                                DeviceIdStore.saveSecondaryId(appContext, getCachedSecondaryId());
                            }
                        }
                    } catch (Exception e2) {
                        LogTool.error(TAG, "", e2);
                    }
                }
            }).start();
        }
    }

    static String getCachedId() {
        return cachedId;
    }

    static String getCachedSecondaryId() {
        return cachedSecondaryId;
    }

    public static String getId(Context context) {
        // With a null context the store is skipped and whatever is cached, possibly "", is
        // returned.
        if (context != null && TextUtils.isEmpty(cachedId)) {
            cachedId = DeviceIdStore.loadId(context);
        }
        if (!initialized) {
            init(context);
        }
        return cachedId;
    }

    public static String getSecondaryId(Context context) {
        if (context != null && TextUtils.isEmpty(cachedSecondaryId)) {
            cachedSecondaryId = DeviceIdStore.loadSecondaryId(context);
        }
        if (!initialized) {
            init(context);
        }
        return cachedSecondaryId;
    }

    public static boolean isFlagSet(Context context) {
        if (context != null) {
            cachedFlag = DeviceIdStore.loadFlag(context);
        }
        return cachedFlag;
    }

    public static void refreshFlag(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            long currentTime = System.currentTimeMillis();
            // The wait counts from the last completed fetch: if it ended at 10000, a call at 14999
            // is skipped and one at 15000 starts a fetch.
            if (currentTime >= 5000 + lastRequestTime) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            synchronized (flagLock) {
                                cachedFlag = DeviceIdProvider.fetchFlag(appContext);
                                DeviceIdStore.saveFlag(appContext, cachedFlag);
                                lastRequestTime = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                            LogTool.error(TAG, "", e);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Ignores the context and always returns "".
     */
    public static String getEmptyValue(Context context) {
        return "";
    }
}
