/*
 * Logs the result of a bidding upload request under the BiddingUpload tag: the message on error,
 * the result's string form on success.
 */
package jalvobex;

import com.alimm.tanx.core.net.callback.NetWorkCallBack;
import com.alimm.tanx.core.utils.LogUtils;

public final class BiddingUploadCallback implements NetWorkCallBack {
    @Override public final void error(int code, String method, String msg) {
        LogUtils.d("BiddingUpload", msg);
    }

    @Override public final void succ(Object obj) {
        LogUtils.d("BiddingUpload", obj.toString());
    }
}
