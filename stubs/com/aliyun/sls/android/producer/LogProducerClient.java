// Stand-in for Aliyun SLS Android producer's LogProducerClient: with no SLS endpoint reachable, each
// log is written to android.util.Log (tag "sls") with its project/logstore, source and tags.
package com.aliyun.sls.android.producer;

public class LogProducerClient {
    private final LogProducerConfig config;

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        this.config = config;
    }

    public boolean addLog(Log log, int flush) {
        android.util.Log.i("sls", config.project + "/" + config.logstore + " source=" + config.source
                + " tags=" + config.tags + " " + log.contents);
        return true;
    }
}
