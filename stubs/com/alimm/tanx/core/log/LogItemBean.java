// Stand-in for the Tanx SDK's log line.
package com.alimm.tanx.core.log;

public class LogItemBean {
    public String createTime, requestId, logData;

    public LogItemBean(String createTime, String requestId, String logData) {
        this.createTime = createTime;
        this.requestId = requestId;
        this.logData = logData;
    }
}
