// Stand-in for the Tanx SDK's network layer: downloads, GETs and POSTs through the served OkHttp (request bodies gzipped).
package com.alimm.tanx.core.net;

import com.alibaba.fastjson.JSON;
import com.alimm.tanx.core.net.bean.DownLoadRequestBean;
import com.alimm.tanx.core.net.bean.RequestBean;
import com.alimm.tanx.core.net.callback.NetWorkCallBack;
import com.alimm.tanx.core.net.okhttp.callback.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import network.GzipRequestInterceptor;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetWorkManager {
    /** Base URL of the log server (upload and switch). */
    public static String logHost = "https://log.tanx.com";
    private static final NetWorkManager INSTANCE = new NetWorkManager();
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new GzipRequestInterceptor()).build();

    public static NetWorkManager getInstance() { return INSTANCE; }

    public void sendHttpGet(String url, NetWorkCallBack callback) {
        enqueue(new Request.Builder().url(url).build(), null, callback);
    }

    public void sendHttpPost(String url, RequestBody body, Class<?> type, NetWorkCallBack callback) {
        enqueue(new Request.Builder().url(url).post(body != null ? body : RequestBody.create(new byte[0])).build(), type, callback);
    }

    private void enqueue(Request request, Class<?> type, NetWorkCallBack callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                if (callback != null) callback.error(-1, request.method(), e.toString());
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                if (callback == null) return;
                if (!response.isSuccessful()) callback.error(response.code(), request.method(), response.message());
                else callback.succ(type == null ? text : JSON.parseObject(text, type));
            }
        });
    }

    public void sendHttpDownload(RequestBean bean, OnDownloadListener listener) {
        DownLoadRequestBean d = (DownLoadRequestBean) bean;
        client.newCall(new Request.Builder().url(d.url).tag(d.tag).build()).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) { listener.onDownloadFailed(-1, e.toString()); }

            @Override public void onResponse(Call call, Response response) {
                File file = new File(d.path, d.fileName);
                File tmp = new File(d.path, d.fileName + ".tmp");
                try (Response r = response) {
                    if (!r.isSuccessful()) { listener.onDownloadFailed(r.code(), r.message()); return; }
                    long total = r.body().contentLength();
                    listener.onDownLoadTotal(total);
                    file.getParentFile().mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) listener.onDownloading((int) (done * 100 / total));
                        }
                    }
                    if (!tmp.renameTo(file)) throw new IOException("rename failed: " + file);
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    tmp.delete();
                    listener.onDownloadFailed(-1, e.toString());
                }
            }
        });
    }
}
