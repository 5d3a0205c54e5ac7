package com.elravo.sdk.stats.common;

import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestBuilder;
import com.elravo.sdk.common.net.request.NetResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Uploads the saved stats files of a channel and deletes those the server took. */
public abstract class StatsUploader {
    protected final AdContextBase adContext;
    protected final StatsConfig config;

    protected StatsUploader(AdContextBase adContext, StatsConfig config) {
        this.adContext = adContext;
        this.config = config;
    }

    protected abstract NetRequest buildRequest(List<String> dataList, AdContextBase adContext);

    protected abstract boolean isSuccessResponse(NetResponse response);

    protected abstract String getUploaderName();

    protected abstract List<File> selectFilesToUpload(List<File> sourceFiles);

    /** Uploads the selected files of the dir, one request per file; on the calling thread. */
    public void upload(File dir) {
        File[] all = dir.listFiles();
        if (all == null || all.length == 0) return;
        Arrays.sort(all);
        for (File file : selectFilesToUpload(new ArrayList<>(Arrays.asList(all)))) {
            List<String> data = new ArrayList<>();
            try {
                data.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                continue;
            }
            NetRequest request = buildRequest(data, adContext);
            if (request == null) continue;
            NetResponse response = new NetRequestBuilder().setRequest(request).executeSync();
            if (response != null && isSuccessResponse(response)) file.delete();
        }
    }
}
