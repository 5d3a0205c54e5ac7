/*
 * Logging facade over ALogBase that tags every message "v2".
 */
package com.meltezo.adv2.helper;

import android.util.Log;

import com.meltezo.adbase.helper.ALogBase;
import com.meltezo.base.sdk.util.GsonUtils;

public class ALog extends ALogBase {

    private static final String TAG = "v2";

    /**
     * When enableDebug is set, appends obj serialized as JSON to the given prefix and logs it
     * under the v2 tag. A serialization exception is logged as an error instead of being thrown.
     */
    public static void d(String tag, Object obj) {
        if (enableDebug) {
            try {
                d(TAG, tag + GsonUtils.toJson(obj));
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
