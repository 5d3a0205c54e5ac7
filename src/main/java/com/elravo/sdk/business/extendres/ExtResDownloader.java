/*
 * Runs one extension resource download into the temp directory, then checks the file's MD5 against
 * the config and renames it into the final directory, reporting start, success and failure to
 * stats. download queues the work on ThreadManager. That work and cancel both lock the downloader,
 * so a cancel either stops the start or cancels the SdkDownloadTask already created. The caller's
 * callback reports failure for a network error, an MD5 mismatch or a failed rename, and reports
 * success only after the final file is in place.
 */
package com.elravo.sdk.business.extendres;

import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.external.download.download.downloader.CreateTaskInfo;
import com.elravo.external.download.download.downloader.impl.UcDownloadTask;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.download.DownloadRecord;
import com.elravo.sdk.download.SdkDownloadTask;
import com.elravo.sdk.download.SimpleDownloadTaskCallback;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.io.File;

class ExtResDownloader {

    private final SdkExtendResConfig config;
    private SdkDownloadTask task;
    /**
     * Set by cancel and cleared by download; volatile because it is written on the caller's thread
     * and read on the worker thread.
     */
    private volatile boolean cancelled;
    /**
     * Set when the download reports that it has started; each stats record measures elapsed time
     * from it.
     */
    private long startTime;

    ExtResDownloader(SdkExtendResConfig config) {
        this.config = config;
    }

    /**
     * Holds the same lock as the worker, so by the time this returns the worker has either seen
     * the flag and skipped the start, or already created the task that is cancelled here.
     */
    public synchronized void cancel() {
        cancelled = true;
        if (task != null) {
            task.cancel();
        }
    }

    public void download(final SimpleDownloadTaskCallback callback) {
        // Resetting the flag lets a cancelled downloader be started again; this write happens
        // outside the lock.
        cancelled = false;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ExtResDownloader.this) {
                    if (cancelled) {
                        return;
                    }
                    // The task is created once and reused on later download calls, so it keeps the
                    // callback passed the first time.
                    if (task == null) {
                        task = createDownloadTask(config, callback);
                        task.setTaskId(hashCode());
                    }
                    try {
                        // Clears any partial file left by an earlier attempt so the download
                        // starts fresh; if this throws, the error is only logged and the download
                        // still starts.
                        UcDownloadTask.deleteTaskFile(task.getInfo().directory, task.getInfo().fileName);
                    } catch (Throwable ex) {
                        RunLog.e("Noah-ExtRes", "download_ext_res_task,deleteTaskFile error, name: " + config.name, ex);
                    }
                    task.start();
                }
            }
        });
    }

    private SdkDownloadTask createDownloadTask(final SdkExtendResConfig config, final SimpleDownloadTaskCallback callback) {
        CreateTaskInfo taskInfo = buildTaskInfo(config);

        return new SdkDownloadTask(taskInfo, new SimpleDownloadTaskCallback() {
            @Override
            public void onDownloadTaskStarted(UcDownloadTask task) {
                startTime = System.currentTimeMillis();
                callback.onDownloadTaskStarted(task);
                WaStatsHelper.statModelDownloadStart(config.name, config.url);
            }

            @Override
            public void onDownloadTaskSuccess(UcDownloadTask task) {
                // The file is still at its temp path here; it reaches the final path only after
                // both checks pass.
                String md5 = FileUtils.getFileMd5(new File(ExtResPaths.getTempPath(config)));
                if (!StringUtils2.equals(md5, config.md5)) {
                    reportFailure(task, "file md5 check failed");
                    callback.onDownloadTaskFailed(task);
                    FileUtils.deleteFile(ExtResPaths.getTempPath(config));
                    return;
                }

                // The rename moves the verified file into the final directory, where isDownloaded
                // will find it next time.
                if (!FileUtils.renameFile(ExtResPaths.getTempPath(config), ExtResPaths.getConfigPath(config))) {
                    RunLog.e("Noah-ExtRes",
                            "download_ext_res_task ,rename file failed, name: " + config.name + " , updateTime: " + config.updateTime);
                    reportFailure(task, "rename file failed");
                    callback.onDownloadTaskFailed(task);
                    FileUtils.deleteFile(ExtResPaths.getTempPath(config));
                    return;
                }
                RunLog.d("Noah-ExtRes",
                        "download_ext_res_task ,rename file success, name: " + config.name + " , updateTime: " + config.updateTime);
                reportSuccess();
                callback.onDownloadTaskSuccess(task);
            }

            @Override
            public void onDownloadTaskFailed(UcDownloadTask task) {
                // Passing null makes reportFailure fall back to the task's own last exception
                // message.
                reportFailure(task, null);
                callback.onDownloadTaskFailed(task);
                FileUtils.deleteFile(ExtResPaths.getTempPath(config));
            }
        });
    }

    /**
     * Targets the temp directory with the resource name as the file name, which is why the success
     * path reads from getTempPath.
     */
    public static CreateTaskInfo buildTaskInfo(SdkExtendResConfig config) {
        return new CreateTaskInfo(config.url, ExtResPaths.getTempDir(), ExtResPaths.getFileName(config));
    }

    private void reportFailure(UcDownloadTask task, String msg) {
        DownloadRecord record = new DownloadRecord();
        record.url = config.url;
        record.type = 0;
        record.sourceUrl = config.name;
        record.errorCode = task.getLastError();
        // An explicit message, such as the MD5 check failure, takes precedence over the task's
        // exception message.
        record.errorMessage = StringUtils2.isNotEmpty(msg) ? msg : task.getLastExceptionMessage();
        record.timeCost = System.currentTimeMillis() - startTime;
        WaStatsHelper.statModelDownloadResult(record, null);
    }

    private void reportSuccess() {
        DownloadRecord record = new DownloadRecord();
        record.url = config.url;
        record.type = 1;
        record.sourceUrl = config.name;
        record.timeCost = System.currentTimeMillis() - startTime;
        WaStatsHelper.statModelDownloadResult(record, null);
    }
}
