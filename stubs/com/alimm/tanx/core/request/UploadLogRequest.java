// Stand-in for the Tanx SDK's log upload: posts the zip to the log server through NetWorkManager.
package com.alimm.tanx.core.request;

import com.alimm.tanx.core.log.UploadLogRequestBean;
import com.alimm.tanx.core.net.NetWorkManager;
import com.alimm.tanx.core.net.callback.NetWorkCallBack;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadLogRequest {
    public void request(UploadLogRequestBean bean, NetWorkCallBack callback) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", bean.logFile.getName(), RequestBody.create(bean.logFile, MediaType.get("application/zip")))
                .build();
        NetWorkManager.getInstance().sendHttpPost(NetWorkManager.logHost + "/log/upload", body, null, callback);
    }
}
