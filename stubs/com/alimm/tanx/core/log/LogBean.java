// Stand-in for the Tanx SDK's batch of log lines.
package com.alimm.tanx.core.log;

import java.util.List;

public class LogBean {
    public final List<LogItemBean> logList;

    public LogBean(List<LogItemBean> logList) { this.logList = logList; }
}
