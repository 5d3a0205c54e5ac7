/*
 * Stats manager for the ad's own business events, stored under its own data directory and
 * configured from server keys prefixed wa_bus_. configure reads each setting with a fallback
 * default, applies the built config and then reloads the sampling rate rules. Each FlushListener
 * added through addListener is called after the base notifyListeners has run. This lets another
 * manager, such as WaPerformanceStatsManager, flush in step with this one.
 */
package com.elravo.sdk.stats.report;

import java.util.ArrayList;
import java.util.List;

import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.stats.common.StatsConfig;

/**
 * 广告自身埋点
 */
public class WaBusinessStatsManager extends WaStatsManager{
    /**
     * Listeners are kept in registration order and are not deduplicated, so adding one twice makes
     * it flush twice per notification.
     */
    private List<FlushListener> listeners = new ArrayList<>();

    public WaBusinessStatsManager(AdContextBase adContext, StatsConfig config) {
        super(adContext, config);
    }

    public void addListener(FlushListener l) {
        listeners.add(l);
    }

    /**
     * Protected so that a subclass can store its files elsewhere; configure always passes this
     * result to the builder.
     */
    protected String getDataDir() {
        return "noah_ads/wa_bus_data";
    }

    @Override
    public void configure() {
        StatsConfig.Builder builder = new StatsConfig.Builder();
        builder.setDataDir(getDataDir())
            .setUploadUrl(adContext.getServerConfig().getString("wa_bus_upload_url", "https://log-collector.example/upload"))
            .setDelFileCount(adContext.getServerConfig().getInt("wa_bus_del_file_count", 20))
            .setUploadMaxLength(adContext.getServerConfig().getInt("wa_bus_upload_max_length", 2048))
            .setFileCount(adContext.getServerConfig().getInt("wa_bus_file_count", 100))
            .setSaveInterval(adContext.getServerConfig().getInt("wa_bus_save_interval", 60))
            .setDays(adContext.getServerConfig().getInt("wa_bus_days", 7))
            .setUploadInterval(adContext.getServerConfig().getInt("wa_bus_upload_interval", 60))
            .setSaveCount(adContext.getServerConfig().getInt("wa_bus_save_count", 50))
            .setUploadSwitch(adContext.getServerConfig().getString("log_upload_switch", ""))
            .setTaskTime(adContext.getServerConfig().getInt("wa_bus_task_time", 10));

        config.apply(builder.build());
        updateRateRules(config.getRateRulesJson());
    }

    @Override
    protected void notifyListeners() {
        super.notifyListeners();
        for (FlushListener l : listeners) {
            l.onFlush();
        }
    }

    @Override
    protected String getStatsName() {
        return "WaBusinessStatsManager";
    }
}
