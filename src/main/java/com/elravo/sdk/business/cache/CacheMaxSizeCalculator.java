/*
 * Listens for memory status reports and scales the insurance cache's maximum size by a multiple
 * read from server config. init loads the repeat threshold and the multiples. It registers with
 * the memory monitor only when the dynamic switch is 1, and it subscribes to config updates that
 * re-read each value. onMemoryStatusChanged counts consecutive reports of one status and calls
 * InsuranceCacheManager.updateMaxSize at most once per run of that status. It skips the call when
 * the status equals the last one notified.
 */
package com.elravo.sdk.business.cache;

import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.service.MemoryMonitorService;
import com.elravo.sdk.service.SdkConfigContext;

/**
 * 缓存最大容量计算器
 */
public class CacheMaxSizeCalculator implements MemoryMonitorService.MemoryStatusListener {

    private static final String TAG = "SdkInsuranceCacheMaxSizeCalculator";
    private static final String CACHE_SIZE_DYN_CALC_ENABLE = "exload_cache_size_dyn_calc_enable";
    private static final String CACHE_SIZE_MULTIPLE = "exload_cache_size_multiple";
    private static final String SAME_MEM_STAT_TIMES_THRESHOLD = "exload_same_memory_status_times_threshold";
    private static final int DEFAULT_RECALC_TIMES_THRESHOLD = 1;

    /**
     * sameStatusCount counts consecutive reports of the current status; timesThreshold is how many
     * such reports a non-critical status needs before it triggers.
     */
    private int sameStatusCount = 0;
    private int timesThreshold = 1;

    private float moderateMultiple = 0.6f;
    private float lowMultiple = 0.2f;
    private float criticalMultiple = 0.01f;

    // 前一次通知内存变化时的内存状态
    private int lastNotifiedStatus = 0;
    /**
     * lastStatus is the status from the previous call, and notified becomes true once the current
     * run of that status has been handled.
     */
    private int lastStatus = 0;
    private boolean notified = false;

    public void init() {
        timesThreshold = getTimesThreshold();
        updateMultiples();
        if (isDynamicCalcEnabled()) {
            MemoryMonitorService.getInstance().addListener(this);
        }
        SdkConfigContext.getAdContext().getServerConfig().addSimpleCallback(new ServerConfigStore.KeyedCallback(CACHE_SIZE_DYN_CALC_ENABLE, CACHE_SIZE_MULTIPLE, SAME_MEM_STAT_TIMES_THRESHOLD) {
            @Override
            public void onEntry(String key, Object value) {
                RunLog.d(TAG, "onConfigUpdated, key: " + key + ", value: " + value);
                if (CACHE_SIZE_DYN_CALC_ENABLE.equals(key)) {
                    // The posted task re-reads the switch from the config store instead of using
                    // the callback's value, so registration follows whatever the store holds when
                    // the task runs.
                    ThreadManager.post(1, new Runnable() {
                        @Override
                        public void run() {
                            if (isDynamicCalcEnabled()) {
                                MemoryMonitorService.getInstance().addListener(CacheMaxSizeCalculator.this);
                            } else {
                                MemoryMonitorService.getInstance().removeListener(CacheMaxSizeCalculator.this);
                            }
                        }
                    }, false);
                } else if (CACHE_SIZE_MULTIPLE.equals(key)) {
                    updateMultiples();
                } else if (SAME_MEM_STAT_TIMES_THRESHOLD.equals(key)) {
                    timesThreshold = getTimesThreshold();
                }
            }
        });
    }

    /**
     * 内存状态更新时通知缓存更新最大容量
     *
     * @param newStatus 新的内存状态
     */
    @Override
    public void onMemoryStatusChanged(int newStatus) {
        // Example with threshold 2 and reports 3, 3, 3: the first report sets the count to 1 and
        // does nothing; the second reaches 2 and triggers lowMultiple; the third is ignored
        // because notified is set. A later 4 resets the count and triggers at once.
        if (lastStatus != newStatus) {
            // 状态发生变化，重置待通知状态
            sameStatusCount = 0;
            notified = false;
        }

        sameStatusCount += 1;
        float multiple = 1.0f;
        boolean needTrigger = false;

        if (!notified) {
            // 4: critical, 3: low, 2: moderate
            if (newStatus == 4) {
                multiple = criticalMultiple;
                needTrigger = true;
            } else if (sameStatusCount >= timesThreshold) {
                if (newStatus == 3) {
                    multiple = lowMultiple;
                    needTrigger = true;
                } else if (newStatus == 2) {
                    multiple = moderateMultiple;
                    needTrigger = true;
                } else {
                    // Any other status also triggers after the threshold is reached, passing
                    // multiple 1.0.
                    needTrigger = true;
                }
            }
            RunLog.d(TAG, "onMemoryStatusUpdate, newStatus: " + newStatus + ", needTrigger: " + needTrigger + ", multiple: " + multiple + " ,times: " + sameStatusCount);
            if (needTrigger) {
                // Example: status 3 is notified, then 2 appears without reaching the threshold,
                // then 3 returns. When 3 reaches the threshold again, no call is made because 3
                // was the last status notified.
                if (lastNotifiedStatus != newStatus) {
                    RunLog.d(TAG, "onMemoryStatusUpdate, do notifyMaxSizeChange, newStatus: " + newStatus + " ,lastNotifyMemoryStatus: " + lastNotifiedStatus);
                    notifyMaxSizeChange(multiple);
                    lastNotifiedStatus = newStatus;
                } else {
                    RunLog.d(TAG, "onMemoryStatusUpdate, do not notifyMaxSizeChange, because lastNotifyMemoryStatus has the same value as newStatus: " + newStatus);
                }
                // This is set even when the notification was skipped, so the rest of the run stays
                // silent.
                notified = true;
            }
        } else {
            RunLog.d(TAG, "onMemoryStatusUpdate, newStatus: " + newStatus + ", needTrigger: false , multiple: 1.0 ,times: " + sameStatusCount);
        }
        lastStatus = newStatus;
    }

    private void notifyMaxSizeChange(float multiple) {
        InsuranceCacheManager.getInstance().updateMaxSize(multiple);
    }

    /**
     * 更新缓存最大加载容量的倍率
     */
    private void updateMultiples() {
        // The config is a comma-separated list in the order moderate, low, critical.
        String multipleStr = SdkConfigContext.getAdContext().getServerConfig().getConfigString(CACHE_SIZE_MULTIPLE, "0.6,0.2,0.01");
        try {
            // Each part falls back to its own default if it does not parse. If fewer than three
            // parts come back, the array index throws and the catch restores all three defaults.
            String[] multiples = StringUtils2.split(multipleStr, ",");
            moderateMultiple = NumberUtils.parseFloat(multiples[0], 0.6f);
            lowMultiple = NumberUtils.parseFloat(multiples[1], 0.2f);
            criticalMultiple = NumberUtils.parseFloat(multiples[2], 0.01f);
            RunLog.d(TAG, "updateCacheMaxSizeMultiple, mMemoryModerateMultiple: " + moderateMultiple + ", mMemoryLowMultiple: " + lowMultiple + ", mMemoryCriticalMultiple: " + criticalMultiple);
        } catch (Throwable e) {
            RunLog.e(TAG, "updateCacheMaxSizeMultiple error", e);
            moderateMultiple = 0.6f;
            lowMultiple = 0.2f;
            criticalMultiple = 0.01f;
        }
    }

    private boolean isDynamicCalcEnabled() {
        // Dynamic sizing is on only when the value is exactly 1; the default 0 leaves it off.
        return SdkConfigContext.getAdContext().getServerConfig().getIntWithDefault(CACHE_SIZE_DYN_CALC_ENABLE, 0) == 1;
    }

    private int getTimesThreshold() {
        return SdkConfigContext.getAdContext().getServerConfig().getIntWithDefault(SAME_MEM_STAT_TIMES_THRESHOLD, DEFAULT_RECALC_TIMES_THRESHOLD);
    }

}
