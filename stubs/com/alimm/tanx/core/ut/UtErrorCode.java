// Stand-in for the Tanx SDK's error codes of its tracking (ut) events.
package com.alimm.tanx.core.ut;

public enum UtErrorCode {
    CRASH_ERROR(1000, "crash error"),
    NETWORK_DOWNLOAD_EXCEPTION(2001, "download exception"),
    SERVER_RETURN_1(3001, "server returned no ad"),
    SERVER_RETURN_ERROR(3002, "server returned an error"),
    LOCAL_CACHE_RETURN_1(4001, "no ad in local cache"),
    ERROR_NO_AD_ITEM(4002, "no ad item"),
    ERROR_AD_TIME_OUT(4003, "ad time out"),
    ERROR_AD_NOT_IN_DURING_RELEASE(4004, "ad not in release time"),
    ERROR_NO_AD_DURING_RELEASE(4005, "no ad in release time"),
    ERROR_NO_CACHED_ASSET(4006, "asset not cached"),
    VIDEO_RT_SWITCH_FALSE(4007, "real-time download switched off");

    private final int code;
    private final String msg;

    UtErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getIntCode() { return code; }
    public String getMsg() { return msg; }
}
