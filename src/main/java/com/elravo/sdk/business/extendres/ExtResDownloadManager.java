/*
 * Keeps one process-wide registry of running extension resource downloads, keyed by resource name,
 * plus a list of ready listeners for each name. Callers pass configs through startDownloads,
 * refresh and cancelAll. Files whose stored copy already matches the expected MD5 are skipped, and
 * an ExtResDownloader is started for each of the rest. A name's registry entry is dropped when its
 * download reports success or failure. On success, every listener registered under that name
 * receives the final file path. The public mutators are synchronized on the instance, but the
 * download callbacks touch the concurrent maps without that lock.
 */
package com.elravo.sdk.business.extendres;

import com.elravo.baseutil.FileUtils;
import com.elravo.external.download.download.downloader.impl.UcDownloadTask;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.download.SdkDownloadTask;
import com.elravo.sdk.download.SimpleDownloadTaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtResDownloadManager {

    /*
     * Map key:{@link SdkExtendResConfig#name }
     */
    private Map<String, ExtResDownloader> downloadTasks = new ConcurrentHashMap<>(4);

    /**
     * Listeners by resource name; the copy-on-write list lets notifyListeners iterate from a
     * download callback while addListener appends.
     */
    private Map<String, CopyOnWriteArrayList<ExtResReadyListener>> listeners = new ConcurrentHashMap<>(4);

    private ExtResDownloadManager() {
    }

    public static ExtResDownloadManager getInstance() {
        return DownloadManagerHolder.instance;
    }

    /**
     * Cancels every registered downloader and empties the registry; files already on disk and the
     * listener map are left as they are.
     */
    public synchronized void cancelAll() {
        if (downloadTasks.isEmpty()) {
            return;
        }
        for (ExtResDownloader task : downloadTasks.values()) {
            task.cancel();
        }
        downloadTasks.clear();
    }

    /**
     * 配置更新
     *
     * @param deletes 删除的配置
     * @param news    新增的配置
     */
    public synchronized void refresh(List<SdkExtendResConfig> deletes, List<SdkExtendResConfig> news) {
        for (SdkExtendResConfig config : deletes) {
            cancelDownload(config);
            FileUtils.deleteFile(ExtResPaths.getConfigPath(config));
        }

        for (SdkExtendResConfig config : news) {
            cancelDownload(config);
        }
    }

    /**
     * Looks up by name only, so any config with the same name cancels the running task; the
     * partial file in the temp directory is removed too. Does nothing when no task is registered
     * for the name.
     */
    public synchronized void cancelDownload(SdkExtendResConfig config) {
        ExtResDownloader task = downloadTasks.get(config.name);
        if (task != null) {
            RunLog.d("Noah-ExtRes", "ext_res_download_mgr ,cancel download, name: " + config.name);
            task.cancel();
            downloadTasks.remove(config.name);
            FileUtils.deleteFile(ExtResPaths.getTempPath(config));
        }
    }

    public synchronized void startDownloads(List<SdkExtendResConfig> items) {
        // prepareDownload runs before any check, even when every file turns out to be present.
        prepareDownload();
        List<SdkExtendResConfig> needDownloads = new ArrayList<>();
        for (SdkExtendResConfig config : items) {
            // A resource counts as present only when the final file's MD5 equals config.md5, so a
            // stale or corrupt copy is downloaded again.
            if (ExtResPaths.isDownloaded(config)) {
                RunLog.d("Noah-ExtRes", "ext_res_download_mgr ,file: " + config.name + " is exist, no need download");
                continue;
            }
            needDownloads.add(config);

        }
        if (needDownloads.isEmpty()) {
            RunLog.d("Noah-ExtRes", "ext_res_download_mgr ,no need download, all files exist");
            return;
        }
        for (SdkExtendResConfig config : needDownloads) {
            // A name already in the registry keeps its running task, even if this call carries a
            // different config for it.
            if (downloadTasks.containsKey(config.name)) {
                RunLog.d("Noah-ExtRes", "ext_res_download_mgr ,already downloading, name: " + config.name);
                continue;
            }
            final SdkExtendResConfig pending = config;
            RunLog.d("Noah-ExtRes", "ext_res_download_mgr ,trigger download, name: " + config.name);
            ExtResDownloader task = new ExtResDownloader(pending);
            task.download(new SimpleDownloadTaskCallback() {
                @Override
                public void onDownloadTaskStarted(UcDownloadTask task) {
                    RunLog.d("Noah-ExtRes", "ext_res_download_mgr ,start download, name: " + pending.name);
                }

                @Override
                public void onDownloadTaskFailed(UcDownloadTask task) {
                    RunLog.d("Noah-ExtRes", "ext_res_download_mgr ,download failed, name: " + pending.name);
                    // Removing the entry on failure lets the next startDownloads call retry this
                    // name.
                    downloadTasks.remove(pending.name);
                }

                @Override
                public void onDownloadTaskSuccess(UcDownloadTask task) {
                    RunLog.d("Noah-ExtRes", "ext_res_download_mgr ,download success, name: " + pending.name);
                    downloadTasks.remove(pending.name);
                    // Listeners hear about the file only after the downloader has verified the MD5
                    // and moved the file to its final path.
                    notifyListeners(pending.name, pending);
                }
            });
            // The task is registered after download() has handed the work to a background thread.
            downloadTasks.put(config.name, task);
        }
    }

    private void prepareDownload() {
        SdkDownloadTask.prepareDownload(AdContextBase.getApplication());
    }

    private void notifyListeners(String name, SdkExtendResConfig config) {
        List<ExtResReadyListener> list = listeners.get(name);
        if (list != null) {
            for (ExtResReadyListener listener : list) {
                listener.onFileReady(ExtResPaths.getConfigPath(config));
            }
        }

    }

    /**
     * Creates the per-name list on first use; addIfAbsent keeps the same listener from being added
     * twice for one name. Listeners stay registered and fire on every later successful download of
     * that name.
     */
    public synchronized void addListener(String name, ExtResReadyListener listener) {
        CopyOnWriteArrayList<ExtResReadyListener> list = listeners.get(name);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(name, list);
        }
        list.addIfAbsent(listener);
    }

    /**
     * Lazy holder: the JVM creates the single instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class DownloadManagerHolder {

        private static final ExtResDownloadManager instance = new ExtResDownloadManager();
    }

}
