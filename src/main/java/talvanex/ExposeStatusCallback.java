/*
 * Receives the commit result for one monitor URL and relays it to a weakly held ExposeCallback.
 * The relay happens only when the URL's parent TanxMonitorModel is non-null and not yet in the
 * shared tanxc_try_2.zallenex collection. Every result, relayed or not, is then reported to
 * TanxExposerUt, after any relay. Success mirrors failure, except that it relays code 0 and sends
 * no error details.
 */
package talvanex;

import com.alimm.tanx.core.ad.event.track.expose.ExposeCallback;
import com.alimm.tanx.core.ut.impl.TanxExposerUt;
import com.alimm.tanx.core.utils.LogUtils;
import com.pririrex.exposer.achieve.AdMonitorType;
import com.pririrex.monitor.callback.ITanxCommitStatus;
import com.pririrex.monitor.model.TanxMonitorModel;
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel;
import com.pririrex.monitor.model.TanxMonitorType;

import java.lang.ref.WeakReference;

public final class ExposeStatusCallback implements ITanxCommitStatus {
    /**
     * Held weakly so a pending commit does not keep the caller's callback alive. If the callback
     * has been collected, the relay is skipped but the UT report below is still sent.
     */
    public final WeakReference<ExposeCallback> weakReference;

    public ExposeStatusCallback(ExposeCallback callback) {
        weakReference = new WeakReference<>(callback);
    }

    @Override
    public final void fail(TanxMonitorSingleUrlModel tanxMonitorSingleUrlModel) {
        LogUtils.d("ExposeManager", "StaticCommitCallback fail:url="+tanxMonitorSingleUrlModel.getOriginUrl()+";exposeParams=" + tanxMonitorSingleUrlModel.toString());
        TanxMonitorModel exposeParams = tanxMonitorSingleUrlModel.getParent();
        boolean canInvoke = false;
        if(null != exposeParams) {
            // A null parent leaves canInvoke false, so such results are only logged and never
            // reach the callback.
            canInvoke = !tanxc_try_2.zallenex.contains(tanxMonitorSingleUrlModel.getParent());
        }
        // 构建一个 StaticCommitCallback一个TanxExposeParams 上报结果应该只回调一次
        if (canInvoke) {
            ExposeCallback callback = weakReference.get();
            if (callback!=null) {
                // A missing error code reaches the callback as -1. The UT report below sends 0 in
                // the same case.
                callback.onFail(tanxMonitorSingleUrlModel.getErrorCode()==null?-1:tanxMonitorSingleUrlModel.getErrorCode(), tanxMonitorSingleUrlModel.getErrorMsg(), tanxMonitorSingleUrlModel.getOriginUrl());
            }
            // Runs after the relay whenever canInvoke is true, even if the callback was already
            // collected.
            tanxc_try_2.zallenex(tanxMonitorSingleUrlModel);
        } else {
            LogUtils.d("ExposeManager", "StaticCommitCallback has invoke callback");
        }
        // 校验上报结果应该在回调之后
        int err = 0;
        if (tanxMonitorSingleUrlModel.getErrorCode()!=null) {
            err = tanxMonitorSingleUrlModel.getErrorCode();
        }
        // Monitor types are compared by reference with the Companion constants. Anything other
        // than click or expose is reported as INTERACT.
        AdMonitorType adMonitorType = AdMonitorType.INTERACT;
        if (tanxMonitorSingleUrlModel.getMonitorType() == TanxMonitorType.Companion.getCLICK()) {
            adMonitorType = AdMonitorType.CLICK;
        } else if (tanxMonitorSingleUrlModel.getMonitorType() == TanxMonitorType.Companion.getEXPOSE()) {
            adMonitorType = AdMonitorType.EXPOSE;
        }
        TanxExposerUt.sendMonitorFail(adMonitorType, tanxMonitorSingleUrlModel.getOriginUrl(), err, tanxMonitorSingleUrlModel.getErrorMsg(), tanxc_try_2.zallenex(tanxMonitorSingleUrlModel.getUtArgs()));
    }

    @Override
    public final void success(TanxMonitorSingleUrlModel tanxMonitorSingleUrlModel) {
        LogUtils.d("ExposeManager", "StaticCommitCallback success:url="+tanxMonitorSingleUrlModel.getOriginUrl()+";exposeParams=" + tanxMonitorSingleUrlModel.toString());
        TanxMonitorModel exposeParams = tanxMonitorSingleUrlModel.getParent();
        boolean canInvoke = false;
        if(null != exposeParams) {
            // Same once-per-parent check as in fail, against the same shared collection.
            canInvoke = !tanxc_try_2.zallenex.contains(tanxMonitorSingleUrlModel.getParent());
        }
        // 构建一个 StaticCommitCallback一个TanxExposeParams 上报结果应该只回调一次
        if (canInvoke) {
            ExposeCallback callback = weakReference.get();
            if (callback!=null) {
                callback.onSucceed(0, tanxMonitorSingleUrlModel.getOriginUrl());
            }
            // Called after the relay, as in fail, whether or not the callback is still reachable.
            tanxc_try_2.zallenex(tanxMonitorSingleUrlModel);
        } else {
            LogUtils.d("ExposeManager", "StaticCommitCallback has invoke callback");
        }
        // 校验上报结果应该在回调之后
        AdMonitorType adMonitorType = AdMonitorType.INTERACT;
        if (tanxMonitorSingleUrlModel.getMonitorType() == TanxMonitorType.Companion.getCLICK()) {
            adMonitorType = AdMonitorType.CLICK;
        } else if (tanxMonitorSingleUrlModel.getMonitorType() == TanxMonitorType.Companion.getEXPOSE()) {
            adMonitorType = AdMonitorType.EXPOSE;
        }
        TanxExposerUt.sendMonitorSuc(adMonitorType, tanxMonitorSingleUrlModel.getOriginUrl(), tanxc_try_2.zallenex(tanxMonitorSingleUrlModel.getUtArgs()));
    }

}
