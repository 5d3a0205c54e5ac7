package com.elravo.sdk.download;

import android.content.Context;

import com.elravo.baseutil.Md5Utils;
import com.elravo.external.download.download.downloader.CreateTaskInfo;
import com.elravo.external.download.download.downloader.UcDownloader;
import com.elravo.external.download.download.downloader.impl.UcDownloadTask;
import com.elravo.sdk.business.engine.AdContextBase;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Apk downloads of ads: files under files/noah_apk named by the url's md5, running tasks by url. */
public class DownloadUtils {
    private static final Map<String, SdkDownloadTask> sTasks = new ConcurrentHashMap<>();

    private static Context context(Context context) {
        if (context != null) return context;
        Context c = UcDownloader.getAppContext();
        return c != null ? c : AdContextBase.getApplicationContext();
    }

    public static File getApkDir(Context context) {
        return new File(context(context).getFilesDir(), "noah_apk");
    }

    public static File getApkFile(Context context, String url) {
        return new File(getApkDir(context), Md5Utils.md5(url) + ".apk");
    }

    public static boolean isApkDownloaded(Context context, String url) {
        return url != null && !url.isEmpty() && !hasDownloadTask(url) && context(context) != null && getApkFile(context, url).isFile();
    }

    public static boolean isDownloaded(Context context, String url) {
        return isApkDownloaded(context, url);
    }

    public static boolean isDownloaded(String url) {
        return isApkDownloaded(null, url);
    }

    public static boolean hasDownloadTask(String url) {
        return url != null && sTasks.containsKey(url);
    }

    public static void startDownload(Context context, final String url, String fileName, boolean silent, String appName,
                                     String iconUrl, final HCDownloadAdListener listener, Map<String, String> extras) {
        if (url == null || url.isEmpty() || hasDownloadTask(url)) return;
        Context ctx = context(context);
        SdkDownloadTask.prepareDownload(ctx);
        final File file = getApkFile(ctx, url);
        CreateTaskInfo info = new CreateTaskInfo(url, file.getParent(), file.getName());
        if (extras != null && extras.get("referer") != null) info.referrer = extras.get("referer");
        UcDownloadTask.deleteTaskFile(info.directory, info.fileName);
        SdkDownloadTask task = new SdkDownloadTask(info, new SimpleDownloadTaskCallback() {
            @Override
            public void onDownloadTaskStarted(UcDownloadTask task) {
                if (listener != null) listener.onDownloadStart(url);
            }

            @Override
            public void onDownloadTaskSuccess(UcDownloadTask task) {
                sTasks.remove(url);
                if (listener != null) listener.onDownloadSuccess(url, file.getAbsolutePath());
            }

            @Override
            public void onDownloadTaskFailed(UcDownloadTask task) {
                sTasks.remove(url);
                UcDownloadTask.deleteTaskFile(task.getInfo().directory, task.getInfo().fileName);
                if (listener != null) listener.onDownloadFailed(url, task.getLastError());
            }
        });
        task.setTaskId(url.hashCode());
        sTasks.put(url, task);
        task.start();
    }
}
