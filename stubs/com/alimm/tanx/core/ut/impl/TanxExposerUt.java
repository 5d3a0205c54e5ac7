// Stand-in for the Tanx SDK's monitor (expose/click/interact) tracking events, logged.
package com.alimm.tanx.core.ut.impl;

import com.pririrex.exposer.achieve.AdMonitorType;

import org.json.JSONObject;

public class TanxExposerUt extends TanxBaseUt {
    public static void sendMonitorSuc(AdMonitorType type, String url, JSONObject utArgs) { ut("monitor_success", type, url, utArgs); }
    public static void sendMonitorFail(AdMonitorType type, String url, int code, String msg, JSONObject utArgs) { ut("monitor_fail", type, url, code, msg, utArgs); }
}
