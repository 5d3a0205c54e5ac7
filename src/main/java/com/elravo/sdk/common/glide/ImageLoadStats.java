/*
 * Process-wide registry of per-load timings keyed by a string. markStart and markEnd create an
 * entry on demand and stamp it. reportImageLoad later builds an "image_load_info" event on a
 * background queue, adds download_time from the entry and then removes the entry, so each key is
 * reported once per start/end cycle.
 */
package com.elravo.sdk.common.glide;

import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.common.model.AdModel;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.HashMap;
import java.util.Map;

public class ImageLoadStats {

    /**
     * A plain HashMap; lookups and removals go through the synchronized getOrCreateStat and
     * removeStat.
     */
    private Map<String, ImageLoadStat> statsMap = new HashMap<>();

    private ImageLoadStats() {
    }

    public final static ImageLoadStats getInstance() {
        return InstanceHolder.INSTANCE;
    }


    private static class InstanceHolder {
        private static final ImageLoadStats INSTANCE = new ImageLoadStats();
    }

    /**
     * 上报图片加载结果、耗时和大小。
     */
    public void reportImageLoad(final String key, final String url, final long fileSize, final long costTime, final String errorMsg) {

        RunLog.d("ImageLoaderStat", "SdkImgLoader loadImage net image " + (errorMsg == null ? "success" : "false") + " url: " + url);
        // The event is built on the posted runnable, so removeStat runs only after download_time
        // has been read; result is 1 when errorMsg is null and -1 otherwise.
        ThreadManager.post(4, new Runnable() {
            @Override
            public void run() {
                AdModel model = new AdModel("image", "image_load_info");
                model.putInt("result", errorMsg != null ? -1 : 1);
                model.putLong("time_cost", costTime);
                model.putLong("size", fileSize);
                model.putString("url", url);
                model.putString("reason", errorMsg == null ? "" : errorMsg);
                model.getExtraMap().putAll(getDownloadExtras(key));

                SdkConfigContext.getAdContext().getStatsSecondary().report(model);
                removeStat(key);

            }
        });
    }

    public synchronized ImageLoadStat getOrCreateStat(String key) {
        if (statsMap.containsKey(key)) {
            return statsMap.get(key);
        } else {
            ImageLoadStat stat = new ImageLoadStat(key);
            statsMap.put(key, stat);
            return stat;
        }
    }

    public void markStart(String key) {
        getOrCreateStat(key).startTime = System.currentTimeMillis();
    }

    public void markEnd(String key) {
        getOrCreateStat(key).endTime = System.currentTimeMillis();
    }

    /**
     * download_time is added only when a start was marked, computed as end minus start; start 1000
     * and end 1350 give "350", and an unmarked end (0) gives a negative value. A missing key also
     * creates an empty entry here.
     */
    public Map<String, String> getDownloadExtras(String key) {
        Map<String, String> map = new HashMap<>();
        ImageLoadStat loadStat = getOrCreateStat(key);
        if (loadStat.startTime > 0L) {
            map.put("download_time", String.valueOf(loadStat.endTime - loadStat.startTime));
        }
        return map;
    }

    public synchronized void removeStat(String key) {
        statsMap.remove(key);
    }
}
