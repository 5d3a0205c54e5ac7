/*
 * Reports whether the device's active network runs over a VPN and offers internet access, falling
 * back to the application context from ContextUtils when no context is passed.
 */
package com.meltezo.base.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

public class BSUtils {

    private static final String TAG = "BSUtils";

    private BSUtils() {

    }

    public static boolean useVpn() {
        return useVpn(ContextUtils.getContext());
    }

    public static boolean useVpn(Context context) {
        // A null argument falls back to the app context; if ContextUtils was never initialized
        // either, the answer is false.
        context = context != null ? context : ContextUtils.getContext();
        if (context == null) {
            return false;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            // With no active network there are no capabilities, which counts as no VPN.
            if (networkCapabilities == null) {
                return false;
            }

            // Both checks must hold, so a VPN transport without internet capability returns false.
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        } catch (Exception e) {
            // Any failure, such as a missing service, is logged and treated as no VPN.
            Log.d(TAG, "get useVpn error :" + e);
        }

        return false;
    }

}
