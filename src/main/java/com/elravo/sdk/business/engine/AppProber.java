package com.elravo.sdk.business.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Checks which apps of the config's token list (comma-separated package names) are installed, and reports it. */
public class AppProber {
    private static final AppProber INSTANCE = new AppProber();

    public static AppProber getInstance() {
        return INSTANCE;
    }

    public void probeAndReport(AdRequestTask task, String tokenStr, int maxSize, JSONObject kvPairs,
                               String mediationKvPairs, JSONObject slotJson) {
        Context context = AdContextBase.getApplicationContext();
        if (context == null || TextUtils.isEmpty(tokenStr)) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        StringBuilder installed = new StringBuilder();
        String[] packages = tokenStr.split(",");
        for (int i = 0; i < packages.length && i < maxSize; i++) {
            String pkg = packages[i].trim();
            if (pkg.isEmpty()) {
                continue;
            }
            try {
                pm.getPackageInfo(pkg, 0);
                installed.append(installed.length() > 0 ? "," : "").append(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("pub", task.getSlotKey());
        params.put("installed", installed.toString());
        params.put("kv_pairs", kvPairs != null ? kvPairs.toString() : "");
        params.put("mediation_kv_pairs", mediationKvPairs != null ? mediationKvPairs : "");
        if (task.getAdContext().getStatsSecondary() != null) {
            task.getAdContext().getStatsSecondary().trackEvent("fetchad", "app_probe", params);
        }
    }
}
