package com.ixtavio.mobad.service.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ixtavio.cmn.device.id.DeviceIdCache;
import com.ixtavio.mobad.devinfo.DevId;
import com.ixtavio.mobad.devinfo.DevInfo;
import com.ixtavio.mobad.devinfo.DevOs;
import com.ixtavio.mobad.devinfo.DevScreen;
import com.ixtavio.mobad.devinfo.DevStatus;

import java.util.Locale;

// The device, SDK, system and network parts of an ad request, read from the device.
public final class RequestParams {
    public static final String SDK_VERSION = "1.0.0";

    private RequestParams() {
    }

    public static DevInfo deviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new DevInfo.DevInfoBuilder()
                .setDevId(new DevId.Builder().androidId(DeviceIdCache.getId(context)).appScopedId(DeviceIdCache.getSecondaryId(context)).build())
                .setDevOs(systemInfo())
                .setDevScreen(new DevScreen.Builder().width(dm.widthPixels).height(dm.heightPixels).densityDpi(dm.densityDpi).build())
                .setDevStatus(networkInfo(context))
                .setModel(Build.MODEL)
                .setBrand(Build.BRAND)
                .build();
    }

    public static String sdkInfo() {
        return SDK_VERSION;
    }

    public static DevOs systemInfo() {
        return new DevOs.Builder().osVersion(Build.VERSION.RELEASE).apiLevel(Build.VERSION.SDK_INT).build();
    }

    public static DevStatus networkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int type = info != null && info.isConnected() ? info.getType() : -1;
        return new DevStatus.Builder().netType(type).language(Locale.getDefault().toLanguageTag()).build();
    }
}
