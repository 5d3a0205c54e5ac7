package dradaza;

import android.util.Log;

import com.alimm.tanx.core.log.UploadLogRequestBean;
import com.alimm.tanx.core.net.callback.NetWorkCallBack;

// Deletes a log zip once it has been uploaded.
public final class tanxc_int_2 implements NetWorkCallBack {
    public final CacheUploadTask task;
    public final UploadLogRequestBean bean;

    public tanxc_int_2(CacheUploadTask task, UploadLogRequestBean bean) {
        this.task = task;
        this.bean = bean;
    }

    @Override
    public final void succ(Object obj) {
        new FileDeleteTask(bean.logFile).run();
    }

    @Override
    public final void error(int code, String method, String msg) {
        Log.d("CacheLogManager", "upload fail " + code + " " + msg);
    }
}
