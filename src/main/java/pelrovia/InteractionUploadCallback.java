/*
 * Network callback for interaction uploads that logs an empty message on success and the error
 * message on failure.
 */
package pelrovia;

import com.alimm.tanx.core.net.callback.NetWorkCallBack;
import com.alimm.tanx.core.utils.LogUtils;

/**
 * Logs the result of an interaction upload request.
 */
public final class InteractionUploadCallback implements NetWorkCallBack {

    @Override
    public final void succ(Object t) {
        LogUtils.d("InteractionUpload", "");
    }

    @Override
    public final void error(int code, String method, String msg) {
        // Only msg reaches the log, and code and method are not recorded.
        LogUtils.d("InteractionUpload", msg);
    }
}
