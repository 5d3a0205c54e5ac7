/*
 * Sends short diagnostic messages to LogReportManager under module "apm". A message is either a
 * caller-given tag and text, or a lifecycle event packed as JSON under the "lifecycle" tag. In
 * DLog debug mode each message is also printed first.
 */
package com.meltezo.base.sdk.log;

import org.json.JSONObject;

public class ApmReport {

    private static final String POINT_LIFECYCLE = "lifecycle";

    private static String paramsToString(String tag, String msg) {
        return "ApmReport{" +
                "tag=" + tag +
                ", msg=" + msg +
                '}';
    }

    public static void reportMsg(String tag, String msg) {
        reportApm(tag, msg);
    }

    /**
     * Packs pid, type and content into one JSON string such as
     * {"pid":123,"type":"start","content":"..."}, which is sent under the lifecycle tag.
     */
    public static void reportLifecycle(int pid, String type, String content) {
        String msg = "";
        JSONObject json = new JSONObject();
        try {
            json.put("pid", pid);
            json.put("type", type);
            json.put("content", content);
            msg = json.toString();
        } catch (Exception e) {
            reportApm(POINT_LIFECYCLE, e.toString());
        }
        reportApm(POINT_LIFECYCLE, msg);
    }

    private static void reportApm(String tag, String msg) {
        if (DLog.isDebug()) {
            DLog.d(paramsToString(tag, msg));
        }
        LogReportManager.getInstance().log(tag, "apm", msg);
    }
}
