package com.meltezo.adv2.utils;

import android.content.Context;
import android.text.TextUtils;

public class NetworkUtils {
    /** 是否设置了 wifi 代理 */
    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return !TextUtils.isEmpty(host) && Integer.parseInt(port != null ? port : "-1") != -1;
    }
}
