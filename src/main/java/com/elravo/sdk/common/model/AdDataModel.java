package com.elravo.sdk.common.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** One stats record: ordered key/value pairs, serialised as a Wa log line (k=v joined by '`'). */
public class AdDataModel {

    public static class AdEvent {
        public static final String AD_SHOW = "ad_show";
        public static final String AD_CLICK = "ad_click";
        public static final String AD_CLOSE = "ad_close";
        public static final String VIDEO_COMPLETE = "video_complete";
        public static final String VIDEO_SKIP = "video_skip";
        public static final String VIDEO_ERROR = "video_error";
        public static final String REWARD_VERIFY = "reward_verify";
        public static final String REWARD_ARRIVED = "reward_arrived";
    }

    public static class StatEvents {
        public static final String REWARD_QUERY_STATE = "reward_query_state";
    }

    protected final Map<String, String> values = new LinkedHashMap<>();

    public String getValue(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('`');
            }
            String v = e.getValue();
            sb.append(e.getKey()).append('=').append(v == null ? "" : v.replace('=', ' ').replace('`', ' ').replace("\n", ""));
        }
        return sb.toString();
    }
}
