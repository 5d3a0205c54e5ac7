// Stand-in for the Tanx SDK's log writer interface.
package com.alimm.tanx.core.log;

import java.util.List;

public interface ILog {
    void write(LogItemBean item);
    void write(List<LogItemBean> list);
    void write(String requestId, String createTime, String logData);
    void uploadLog();
}
