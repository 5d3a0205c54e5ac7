// Stand-in for the Tanx SDK's log helper that appends a value to a message and logs it.
package com.alimm.tanx.core.ad.ad.feed;

import com.alimm.tanx.core.utils.LogUtils;

public class LogAppender {
    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        LogUtils.d(tag, sb.append(value).toString());
    }
}
