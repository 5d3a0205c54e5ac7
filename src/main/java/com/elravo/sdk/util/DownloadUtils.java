package com.elravo.sdk.util;

import com.elravo.common.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public final class DownloadUtils {
    private DownloadUtils() {}

    /** Downloads url to path (through a temp file) on the executor, or the SDK's pool when null; reports the result. */
    public static void download(final String url, final String path, final DownloadCallback callback, Executor executor) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean ok = downloadSync(url, path);
                if (callback != null) callback.onDownloadResult(ok);
            }
        };
        if (executor != null) executor.execute(task);
        else ThreadManager.execute(task);
    }

    static boolean downloadSync(String url, String path) {
        File target = new File(path);
        File tmp = new File(path + ".tmp");
        HttpURLConnection conn = null;
        try {
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() / 100 != 2) return false;
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return tmp.renameTo(target);
        } catch (Exception e) {
            tmp.delete();
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
