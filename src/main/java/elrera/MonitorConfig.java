/*
 * Mutable set of monitoring options that a MonitorSettings copies when it is built. The two
 * configs passed to the constructor are fixed, and the other public fields keep their defaults
 * until a caller changes them.
 */
package elrera;

import com.pririrex.exposer.achieve.AdMonitorType;

import java.util.Arrays;
import java.util.List;

public final class MonitorConfig {

    public final tanxc_while.zallenex_2 netConfig;
    public final tanxc_import.zallenex_2 uploadConfig;

    /**
     * Starts from the current value of tanxc_import.tanxc_for_2.zallenex, and MonitorSettings
     * writes it back there.
     */
    public int sdkType = tanxc_import.tanxc_for_2.zallenex;
    public boolean exposeEnabled = true;
    public boolean clickEnabled = true;
    /**
     * Arrays.asList gives a fixed-size list, so set works but add or remove throws
     * UnsupportedOperationException.
     */
    public final List monitorTypes = Arrays.asList(
            AdMonitorType.CLICK, AdMonitorType.EXPOSE, AdMonitorType.INTERACT, AdMonitorType.INTERACT_DEDUPLICATION);
    public String appId;
    public String appSecret;
    public boolean debugMode;

    public MonitorConfig(tanxc_while.zallenex_2 netConfig, tanxc_import.zallenex_2 uploadConfig) {
        this.netConfig = netConfig;
        this.uploadConfig = uploadConfig;
    }
}
