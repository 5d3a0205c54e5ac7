/*
 * Builds one structured ad log record: a source tag and session ID fixed at creation, plus a
 * result code, message, page name and a pipe-delimited path that callers set or extend through
 * chained setters. genSessionID derives the ID from the user ID, else the device ID, plus the
 * current time, so a copy made by copyOne keeps the same ID. When the record is finished, report
 * serializes the fields into JSON and hands it to LogReportManager under module "adv2" with the
 * source as tag. dumpAndReportLog can also print the record through DLog in debug mode.
 */
package com.meltezo.base.sdk.log;

import android.text.TextUtils;

import com.meltezo.base.sdk.BuildConfigBase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSession {
    public static final int REPORT_CODE = 200;

    private final String from;
    private final String sessionId;
    private int code;
    private String msg;

    private String pageName;
    /**
     * Accumulates path segments, each followed by "|", in the order pathAppend is called.
     */
    private final StringBuilder path;


    public AdSession(String from) {
        this(from, genSessionID());
    }

    public AdSession(String from, String sessionId) {
        this.from = from;
        this.sessionId = sessionId;
        this.path = new StringBuilder();
        // pageName starts as the SDK version name until pageName(...) replaces it.
        this.pageName = BuildConfigBase.AD_SDK_VERSION_NAME;
    }

    /**
     * Makes a second record with the same source, session ID and page name, and re-appends the
     * current path text; code and msg are not copied and start at 0 and null.
     */
    public AdSession copyOne() {
        return new AdSession(from, sessionId)
                .pageName(pageName)
                .pathAppend(path.toString());
    }

    /**
     * Prefers the user ID, then the device ID, then "unknown", and always ends with "_" and the
     * current epoch milliseconds; for a user ID "42" the result looks like "uid_42_<millis>".
     */
    public static String genSessionID() {
        String s = "";
        if (!TextUtils.isEmpty(BuildConfigBase.USER_ID)) {
            s = "uid_" + BuildConfigBase.USER_ID;
        } else if (!TextUtils.isEmpty(BuildConfigBase.DEVICE_ID)) {
            s = "did_" + BuildConfigBase.DEVICE_ID;
        }
        // s is still empty here only when both IDs are null or empty.
        if (TextUtils.isEmpty(s)) {
            s = "unknown";
        }
        return s + "_" + System.currentTimeMillis();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public AdSession code(int code) {
        this.code = code;
        return this;
    }

    public AdSession msg(String msg) {
        this.msg = msg;
        return this;
    }

    public AdSession codeMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
        return this;
    }

    public AdSession pageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    /**
     * Null or empty segments are skipped; pathAppend("load").pathAppend("show") leaves
     * "load|show|".
     */
    public AdSession pathAppend(String path) {
        if (!TextUtils.isEmpty(path)) {
            this.path.append(path).append("|");
        }
        return this;
    }

    @Override
    public String toString() {
        return "AdSession{" +
                "from='" + from + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", pageName='" + pageName + '\'' +
                ", path='" + path + '\'' +
                '}';
    }

    /**
     * Serializes all six fields into one JSON object; if JSONObject rejects a value, it falls back
     * to the toString() text so the report still carries the data.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            object.put("pageName", pageName);
            object.put("sessionId", sessionId);
            object.put("from", from);
            object.put("path", path);
            return object.toString();
        } catch (JSONException e) {
        }
        return this.toString();
    }

    /**
     * The code travels both as its own parameter and inside the JSON under "msg"; the tag is the
     * source and the module is "adv2".
     */
    public void report() {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("msg", toJson());
        LogReportManager.getInstance().log(from, "adv2", params);
    }

    public void dumpAndReportLog(boolean withToString, boolean withReport) {
        // Printing needs both the flag and DLog's debug mode; reporting depends only on
        // withReport.
        if (withToString && DLog.isDebug()) {
            DLog.d(this.toString());
        }
        if (withReport) {
            this.report();
        }
    }

    /**
     * Shorthand that prints in debug mode and always reports.
     */
    public void dumpAndReportLog() {
        if (DLog.isDebug()) {
            DLog.d(this.toString());
        }
        this.report();
    }

    /**
     * The compiler discards uses of this annotation; the nested String constants remain ordinary
     * compile-time constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdSource {

        String CLEAR_AD_CACHE = "clearAdCache";

        String POINT_FEATURE_AD_CACHE = "featureAdCache";

        String POINT_LIFECYCLE = "lifecycle";

        String FROM_COCOS_LOAD_VIDEO = "cocosLoadVideo";

        String AD_SKIP_EXPOSURE = "adSkipExposure";

    }
}
