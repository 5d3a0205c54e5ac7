/*
 * Logging helpers that send every message under one fixed tag through the base logger.
 */
package com.meltezo.adsdkgroup.helper;

import android.util.Log;

import com.meltezo.adbase.helper.ALogBase;
import com.meltezo.base.sdk.util.GsonUtils;

public class ALog extends ALogBase {

    private static final String TAG = "v1";

    /**
     * Appends the data as JSON only when debug is enabled. A serialization failure is logged as an
     * error instead of being thrown.
     */
    public static void d(String str, Object data) {
        if (enableDebug) {
            try {
                d(TAG, str + GsonUtils.toJson(data));
            } catch (Exception e) {
                Log.e(TAG, "e=" + e.getMessage());
            }
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
