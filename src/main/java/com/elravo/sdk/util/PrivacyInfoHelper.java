package com.elravo.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.elravo.sdk.business.engine.AdContextBase;

public final class PrivacyInfoHelper {
    private PrivacyInfoHelper() {}

    /** The last known network location, null without permission or fix. */
    @SuppressLint("MissingPermission")
    public static Location getLocation() {
        try {
            LocationManager lm = (LocationManager) AdContextBase.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Throwable t) {
            return null;
        }
    }
}
