// Stand-in for the Tanx SDK's network type check (ConnectivityManager).
package com.alimm.tanx.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
    public enum NetWorkType {
        NONE(0), WIFI(1), MOBILE(2);
        private final int key;
        NetWorkType(int key) { this.key = key; }
        public int getKey() { return key; }
    }

    public static NetWorkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetWorkType.NONE;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkType.WIFI : NetWorkType.MOBILE;
    }
}
