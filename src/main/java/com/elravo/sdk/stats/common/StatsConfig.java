package com.elravo.sdk.stats.common;

/** Settings of one stats channel: data dir, upload url, sizes, intervals, switch. */
public class StatsConfig {
    private String dataDir = "noah_ads/stats";
    private String uploadUrl;
    private int delFileCount = 20;
    private int uploadMaxLength = 2048;
    private int fileCount = 100;
    private int saveInterval = 60;
    private int days = 7;
    private int uploadInterval = 60;
    private int saveCount = 50;
    private String uploadSwitch = "";
    private int taskTime = 10;
    private String rateRulesJson;

    public void apply(StatsConfig o) {
        dataDir = o.dataDir;
        uploadUrl = o.uploadUrl;
        delFileCount = o.delFileCount;
        uploadMaxLength = o.uploadMaxLength;
        fileCount = o.fileCount;
        saveInterval = o.saveInterval;
        days = o.days;
        uploadInterval = o.uploadInterval;
        saveCount = o.saveCount;
        uploadSwitch = o.uploadSwitch;
        taskTime = o.taskTime;
        if (o.rateRulesJson != null) rateRulesJson = o.rateRulesJson;
    }

    public String getDataDir() {
        return dataDir;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public int getDelFileCount() {
        return delFileCount;
    }

    public int getUploadMaxLength() {
        return uploadMaxLength;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getDays() {
        return days;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    /** Events kept in memory before they are written out and uploaded. */
    public int getMaxPendingCount() {
        return saveCount;
    }

    /** Upload is off when the switch says "0". */
    public boolean isUploadEnabled() {
        return !"0".equals(uploadSwitch);
    }

    public String getRateRulesJson() {
        return rateRulesJson;
    }

    public static class Builder {
        private final StatsConfig c = new StatsConfig();

        public Builder setDataDir(String v) { c.dataDir = v; return this; }
        public Builder setUploadUrl(String v) { c.uploadUrl = v; return this; }
        public Builder setDelFileCount(int v) { c.delFileCount = v; return this; }
        public Builder setUploadMaxLength(int v) { c.uploadMaxLength = v; return this; }
        public Builder setFileCount(int v) { c.fileCount = v; return this; }
        public Builder setSaveInterval(int v) { c.saveInterval = v; return this; }
        public Builder setDays(int v) { c.days = v; return this; }
        public Builder setUploadInterval(int v) { c.uploadInterval = v; return this; }
        public Builder setSaveCount(int v) { c.saveCount = v; return this; }
        public Builder setUploadSwitch(String v) { c.uploadSwitch = v; return this; }
        public Builder setTaskTime(int v) { c.taskTime = v; return this; }
        public Builder setRateRulesJson(String v) { c.rateRulesJson = v; return this; }

        public StatsConfig build() {
            return c;
        }
    }
}
