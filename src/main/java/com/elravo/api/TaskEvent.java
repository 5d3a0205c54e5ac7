package com.elravo.api;

import java.util.Map;

/** One step of an ad request task, reported to RequestInfo.taskEventListener. */
public class TaskEvent {
    public String id;
    public String sessionId;
    public String appSessionId;
    public String taskId;
    public String slotKey;
    public long time;
    public Map<String, Object> extraInfo;
}
