// Stand-in for gzuliyujiang Android_CN_OAID's DeviceID. OAID comes from a phone maker's identifier
// service (MSA, HMS, ...); none runs here, so OAID is unsupported and getOAID answers with an error.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

public class DeviceID {
    public static boolean supportedOAID(Context context) {
        // Always false here, whereas the real library checks whether the device supports OAID.
        return false;
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("no OAID service on this device"));
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
