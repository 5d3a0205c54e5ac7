/*
 * Snapshots a MonitorConfig into final fields. Building it also writes the config's debug flag and
 * sdkType into static fields, so constructing settings changes global state.
 */
package elrera;

import java.util.List;

public final class MonitorSettings {

    public final tanxc_while.tanxc_if_2 netSettings;
    public final tanxc_import.tanxc_int_2 uploadSettings;

    public final boolean exposeEnabled;
    public final boolean clickEnabled;
    public final List monitorTypes;
    public final String appId;
    public final String appSecret;

    public MonitorSettings(MonitorConfig config) {
        exposeEnabled = config.exposeEnabled;
        clickEnabled = config.clickEnabled;
        // The list is shared, not copied, so any element later set through the config's list shows
        // up here too.
        monitorTypes = config.monitorTypes;
        netSettings = new tanxc_while.tanxc_if_2(config.netConfig);
        uploadSettings = new tanxc_import.tanxc_int_2(config.uploadConfig);
        appId = config.appId;
        appSecret = config.appSecret;
        tanxc_native.zallenex_2.zallenex = config.debugMode;
        tanxc_import.tanxc_for_2.zallenex = config.sdkType;
    }
}
