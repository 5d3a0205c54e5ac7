package dradaza;

import android.util.Log;

import com.alimm.tanx.core.ad.bean.LogSwitchBean;
import com.alimm.tanx.core.net.callback.NetWorkCallBack;

// Applies the log switch answer; uploads the logs when asked to.
public final class tornedex_2 implements NetWorkCallBack {
    public final LogLoopTask task;

    public tornedex_2(LogLoopTask task) {
        this.task = task;
    }

    @Override
    public final void succ(Object obj) {
        if (obj instanceof LogSwitchBean) {
            LogSwitchBean bean = (LogSwitchBean) obj;
            task.manager.logSwitch = bean;
            if (bean.logUploadSwitch) {
                task.manager.uploadLog();
            }
        }
    }

    @Override
    public final void error(int code, String method, String msg) {
        Log.d("LogManager", "log switch fail " + code + " " + msg);
    }
}
