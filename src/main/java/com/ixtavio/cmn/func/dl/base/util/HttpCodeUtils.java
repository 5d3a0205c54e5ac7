package com.ixtavio.cmn.func.dl.base.util;

// HTTP status code checks.
public final class HttpCodeUtils {
    private HttpCodeUtils() {
    }

    public static boolean isSuccessful(int code) {
        return code >= 200 && code < 300;
    }
}
