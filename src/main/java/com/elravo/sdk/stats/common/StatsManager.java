package com.elravo.sdk.stats.common;

import com.elravo.sdk.business.engine.AdContextBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A stats channel: events go out in batches, written to files under the data dir, then uploaded. */
public abstract class StatsManager {
    protected final String TAG = getClass().getSimpleName();
    protected final AdContextBase adContext;
    protected final StatsConfig config;
    protected StatsUploader uploader;

    protected StatsManager(AdContextBase adContext, StatsConfig config) {
        this.adContext = adContext;
        this.config = config == null ? new StatsConfig() : config;
    }

    protected abstract StatsUploader getUploader();

    protected abstract void doUpload();

    protected abstract boolean shouldFlushByCount();

    protected abstract String getStatsName();

    protected void checkFlush() {
        if (shouldFlushByCount()) doUpload();
    }

    /** Writes the data to a new file of the data dir; true when saved (or nothing to save). */
    protected boolean sendData(String data) {
        if (data == null || data.isEmpty()) return true;
        File dir = getDataDir();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) return false;
        File[] files = dir.listFiles();
        if (files != null && files.length >= config.getFileCount()) {
            Arrays.sort(files);
            for (int i = 0; i < Math.min(config.getDelFileCount(), files.length); i++) files[i].delete();
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() % 1000000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Uploads the saved files when upload is on, then tells the listeners. */
    public void flush() {
        File dir = getDataDir();
        if (config.isUploadEnabled() && dir != null && getUploader() != null) {
            getUploader().upload(dir);
        }
        notifyListeners();
    }

    protected void notifyListeners() {
    }

    private File getDataDir() {
        if (AdContextBase.getApplicationContext() == null) return null;
        return new File(AdContextBase.getApplicationContext().getFilesDir(), config.getDataDir());
    }
}
