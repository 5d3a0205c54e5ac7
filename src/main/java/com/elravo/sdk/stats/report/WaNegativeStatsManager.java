/*
 * Stats manager for negative ad feedback events, stored in its own directory and configured from
 * server keys prefixed wa_negative_. configure builds a fresh StatsConfig with a default for every
 * missing key, applies it and reloads the sampling rate rules. After a successful upload it asks
 * the base class to flush, the same as the WaStatsManager default.
 */
package com.elravo.sdk.stats.report;

import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.stats.common.StatsConfig;

/**
 * 广告自身埋点
 */
public class WaNegativeStatsManager extends WaStatsManager{

    public WaNegativeStatsManager(AdContextBase adContext, StatsConfig config) {
        super(adContext, config);
    }

    @Override
    protected boolean shouldFlushAfterSend() {return true;}

    protected String getDataDir() {
        return "noah_ads/wa_negative_data";
    }

    @Override
    public void configure() {
        StatsConfig.Builder builder = new StatsConfig.Builder();
        builder.setDataDir(getDataDir())
                .setUploadUrl(adContext.getServerConfig().getString("wa_negative_upload_url", "https://log-collector.example/upload"))
                .setDelFileCount(adContext.getServerConfig().getInt("wa_negative_del_file_count", 20))
                .setUploadMaxLength(adContext.getServerConfig().getInt("wa_negative_upload_max_length", 2048))
                .setFileCount(adContext.getServerConfig().getInt("wa_negative_file_count", 100))
                .setSaveInterval(adContext.getServerConfig().getInt("wa_negative_save_interval", 60))
                .setDays(adContext.getServerConfig().getInt("wa_negative_days", 7))
                .setUploadInterval(adContext.getServerConfig().getInt("wa_negative_upload_interval", 60))
                .setSaveCount(adContext.getServerConfig().getInt("wa_negative_save_count", 50))
                .setUploadSwitch(adContext.getServerConfig().getString("log_upload_switch", ""))
                .setTaskTime(adContext.getServerConfig().getInt("wa_negative_task_time", 10));

        config.apply(builder.build());
        // Rate rules are parsed in a posted task, so events sampled before that task runs still
        // use the previous rules.
        updateRateRules(config.getRateRulesJson());
    }

    @Override
    protected String getStatsName() {
        return "WaBusinessStatsManager";
    }

}
