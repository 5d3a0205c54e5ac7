// Stand-in for snail antifake's EmulatorDetectUtil: decides from android.os.Build fields only.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {
    public static boolean isEmulatorFromAll(Context context) {
        String fp = Build.FINGERPRINT, model = Build.MODEL, hw = Build.HARDWARE, product = Build.PRODUCT;
        return fp.startsWith("generic") || fp.startsWith("unknown") || fp.contains("emulator")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || hw.contains("goldfish") || hw.contains("ranchu") || hw.contains("vbox86")
                || product.contains("sdk_gphone") || product.equals("sdk") || product.contains("google_sdk")
                || product.contains("vbox86p") || product.contains("emulator") || product.contains("simulator")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
