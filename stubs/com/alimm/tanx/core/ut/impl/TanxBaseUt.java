// Stand-in for the Tanx SDK's tracking (ut) events: each event is a log line.
package com.alimm.tanx.core.ut.impl;

import android.util.Log;

public class TanxBaseUt {
    static void ut(String event, Object... args) {
        StringBuilder sb = new StringBuilder(event);
        for (Object a : args) sb.append(' ').append(a);
        Log.d("TanxUt", sb.toString());
    }

    public static void utError(int code, String tag, String msg, String requestId) {
        ut("error", code, tag, msg, requestId);
    }
}
