package com.elravo.rta;

import android.text.TextUtils;

/** Keeps the RTA (real-time targeting) ids the Huichuan server last returned; they are reported as the RTA type. */
public final class NoahRTAManager {

    private static final NoahRTAManager INSTANCE = new NoahRTAManager();
    private volatile String rtaIds;

    private NoahRTAManager() {}

    public static NoahRTAManager getInstance() {
        return INSTANCE;
    }

    public void updateRtaIds(String ids) {
        rtaIds = TextUtils.isEmpty(ids) ? null : ids;
    }

    public String getType() {
        return rtaIds;
    }
}
