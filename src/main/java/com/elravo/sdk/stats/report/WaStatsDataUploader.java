/*
 * Uploader for the Wa stats managers: each pass picks at most one non-empty file, builds a request
 * from the first data entry only, and sends it to a signed upload URL. The URL carries a gzip
 * flag, the app id, a hashed user id, a millisecond timestamp and a checksum over those three plus
 * a fixed salt. A response counts as success only if the transport succeeds and the body starts
 * with retcode=0.
 */
package com.elravo.sdk.stats.report;

import android.text.TextUtils;

import com.elravo.baseutil.HashUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestBuilder;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.common.StatsUploader;
import com.elravo.sdk.util.UserUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WaStatsDataUploader extends StatsUploader {

    public WaStatsDataUploader(AdContextBase adContext, StatsConfig config) {
        super(adContext, config);
    }

    @Override
    protected NetRequest buildRequest(List<String> dataList, AdContextBase adContext) {
        // An empty list yields no request; a non-empty list sends only its first element.
        if (dataList.isEmpty()) {
            return null;
        }
        return RequestBuilder.build(dataList.get(0), buildUploadUrl(), adContext);
    }

    protected String buildUploadUrl() {
        String uploadUrl = config.getUploadUrl();
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadUrl = "https://log-collector.example/upload";
        }
        // Uses the utdid from local config and falls back to the user id when that value is
        // missing or empty.
        String uuid = adContext.getLocalConfig().getParam("utdid");
        if (StringUtils2.isEmpty(uuid)) {
            uuid = UserUtils.getUserId();
        }
        String appId = "APP_ID_PLACEHOLDER";
        String hashedUuid = HashUtils.hash(uuid);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The checksum keeps only the hash characters from index 24 onward, and it changes on each
        // call because the timestamp does.
        String checksum = HashUtils.hash(appId + hashedUuid + timestamp + "APP_CHECK_SALT_PLACEHOLDER").substring(24);

        return String.format(uploadUrl + "?zip=gzip&app=%s&uuid=%s&vno=%s&chk=%s", appId, hashedUuid, timestamp, checksum);
    }

    @Override
    protected boolean isSuccessResponse(NetResponse response) {
        if (!response.isSuccess()) {
            return false;
        }
        String responseBody;
        try {
            responseBody = response.getBody().readString();
        } catch (IOException e) {
            // A body that cannot be read counts as a failed upload instead of raising an error.
            return false;
        }
        return !StringUtils2.isEmpty(responseBody) && responseBody.startsWith("retcode=0");
    }

    @Override
    protected String getUploaderName() {
        return "WaStatsDataUploader";
    }

    @Override
    protected List<File> selectFilesToUpload(List<File> sourceFiles) {
        List<File> result = new ArrayList<>();
        if (sourceFiles.isEmpty()) {
            return result;
        }
        // 选择第一个有内容的文件进行上报
        for(File file : sourceFiles) {
            // Empty files are skipped; if every file is empty, the result is empty and nothing is
            // uploaded.
            if (file.length() > 0) {
                result.add(file);
                break;
            }
        }
        return result;
    }

}
