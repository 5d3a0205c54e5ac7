/*
 * Relays a network result to an optional tanxc_int_2 listener. Each outcome is first logged under
 * the ExposeManager tag. A failure is then passed on with its code and message, and a success with
 * no arguments.
 */
package talvanex;

import com.alibaba.fastjson.JSON;
import com.alimm.tanx.core.net.callback.NetWorkCallBack;
import com.alimm.tanx.core.utils.LogUtils;
import tanxc_final.tanxc_int_2;

public final class ExposeNetCallback implements NetWorkCallBack {
    public final tanxc_int_2 listener;

    public ExposeNetCallback(tanxc_int_2 listener) {
        this.listener = listener;
    }

    @Override public final void error(int code, String method, String msg) {
        LogUtils.d("ExposeManager", msg);
        if (null != listener) {
            listener.zallenex(code, msg);
        }
    }

    @Override public final void succ(Object obj) {
        // The payload is logged as fastjson JSON, so any result type can be written to the log.
        LogUtils.d("ExposeManager", JSON.toJSONString(obj));
        if (null != listener) {
            listener.zallenex();
        }
    }
}
