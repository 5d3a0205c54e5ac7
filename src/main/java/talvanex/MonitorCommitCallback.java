/*
 * Forwards monitor commit results straight to TanxExposerUt, with no caller callback and no
 * once-per-parent check. Both paths map the monitor type the same way: click and expose to their
 * AdMonitorType, any other type to INTERACT. Both also convert the UT args through
 * tanxc_try_2.zallenex before sending.
 */
package talvanex;

import com.alimm.tanx.core.ut.impl.TanxExposerUt;
import com.pririrex.exposer.achieve.AdMonitorType;
import com.pririrex.monitor.callback.ITanxCommitStatus;
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel;
import com.pririrex.monitor.model.TanxMonitorType;

public final class MonitorCommitCallback implements ITanxCommitStatus {
    @Override
    public final  void fail(TanxMonitorSingleUrlModel tanxMonitorSingleUrlModel) {
        // A null error code is sent as 0, so a failure with no code still carries a numeric error.
        int err = 0;
        if (tanxMonitorSingleUrlModel.getErrorCode() != null) {
            err = tanxMonitorSingleUrlModel.getErrorCode();
        }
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
        // Success sends no error code or message, only the type, the original URL and the
        // converted UT args.
        AdMonitorType adMonitorType = AdMonitorType.INTERACT;
        if (tanxMonitorSingleUrlModel.getMonitorType() == TanxMonitorType.Companion.getCLICK()) {
            adMonitorType = AdMonitorType.CLICK;
        } else if (tanxMonitorSingleUrlModel.getMonitorType() == TanxMonitorType.Companion.getEXPOSE()) {
            adMonitorType = AdMonitorType.EXPOSE;
        }
        TanxExposerUt.sendMonitorSuc(adMonitorType, tanxMonitorSingleUrlModel.getOriginUrl(), tanxc_try_2.zallenex(tanxMonitorSingleUrlModel.getUtArgs()));
    }
}
