// Stand-in for the Tanx SDK's log switch request: asks the log server whether to write and upload logs.
package com.alimm.tanx.core.request;

import com.alimm.tanx.core.ad.bean.LogSwitchBean;
import com.alimm.tanx.core.ad.bean.RequestUploadLogSwitchBean;
import com.alimm.tanx.core.net.NetWorkManager;
import com.alimm.tanx.core.net.callback.NetWorkCallBack;

public class UploadLogSwitchRequest {
    public void request(RequestUploadLogSwitchBean bean, NetWorkCallBack callback) {
        NetWorkManager.getInstance().sendHttpPost(NetWorkManager.logHost + "/log/switch", null, LogSwitchBean.class, callback);
    }
}
