/*
 * Stats manager for the ad's performance events, configured from server keys prefixed wa_perf_ and
 * stored in its own data directory. It also acts as a FlushListener: once registered with
 * WaBusinessStatsManager, every flush there triggers flush() here. Its own successful uploads do
 * not flush afterwards.
 */
package com.elravo.sdk.stats.report;

import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.stats.common.StatsConfig;

/**
 * 广告自身性能相关埋点
 */
public class WaPerformanceStatsManager extends WaStatsManager implements FlushListener{

    public WaPerformanceStatsManager(AdContextBase adContext, StatsConfig config) {
        super(adContext, config);
    }

    @Override
    protected boolean shouldFlushAfterSend() {return false;}

    @Override
    public void onFlush() {
        // Called from another manager's notifyListeners, so it runs on whatever thread that
        // manager uses for notification.
        flush();
    }

    @Override
    public void configure() {
        StatsConfig.Builder builder = new StatsConfig.Builder();
        builder.setDataDir("noah_ads/wa_perf_data")
            .setUploadUrl(adContext.getServerConfig().getString("wa_perf_upload_url", "https://log-collector.example/upload"))
            .setDelFileCount(adContext.getServerConfig().getInt("wa_perf_del_file_count", 20))
            .setUploadMaxLength(adContext.getServerConfig().getInt("wa_perf_upload_max_length", 2048))
            .setFileCount(adContext.getServerConfig().getInt("wa_perf_file_count", 100))
            .setSaveInterval(adContext.getServerConfig().getInt("wa_perf_save_interval", 60))
            .setDays(adContext.getServerConfig().getInt("wa_perf_days", 7))
            .setUploadInterval(adContext.getServerConfig().getInt("wa_perf_upload_interval", 60))
            .setSaveCount(adContext.getServerConfig().getInt("wa_perf_save_count", 50))
            .setUploadSwitch(adContext.getServerConfig().getString("log_upload_switch", ""))
            .setTaskTime(adContext.getServerConfig().getInt("wa_perf_task_time", 10));

        config.apply(builder.build());
        updateRateRules(config.getRateRulesJson());
    }

    @Override
    protected String getStatsName() {
        return "WaPerformanceStatsManager";
    }

}
