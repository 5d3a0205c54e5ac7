package com.elravo.sdk.business.splash;

import android.content.Context;

import com.elravo.sdk.business.splash.data.store.ConfigStore;

import org.json.JSONObject;

/** Keeps the splash strategy that comes with the mediation config. */
public class SplashStrategyManager {
    private static final SplashStrategyManager INSTANCE = new SplashStrategyManager();

    public static SplashStrategyManager getInstance() {
        return INSTANCE;
    }

    public void onGetConfigSuccess(Context context, JSONObject strategy) {
        if (context != null && strategy != null) {
            ConfigStore.saveConfig(context, strategy.toString());
        }
    }
}
