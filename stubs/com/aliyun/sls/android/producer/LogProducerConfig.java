// Stand-in for Aliyun SLS Android producer's LogProducerConfig. No SLS endpoint is reachable here,
// so the send settings (timeouts, drop rules) have nothing to act on.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    final String project;
    final String logstore;
    String source;
    final Map<String, String> tags = new LinkedHashMap<>();

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) throws LogProducerException {
        this.project = project;
        this.logstore = logstore;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void setConnectTimeoutSec(int seconds) {
    }

    public void setSendTimeoutSec(int seconds) {
    }

    public void setDropDelayLog(int drop) {
    }

    public void setDropUnauthorizedLog(int drop) {
    }
}
