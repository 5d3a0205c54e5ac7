package com.elravo.sdk.dg;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.remote.ShellAdContext;
import com.elravo.sdk.business.engine.AdContextBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The core's debug delegator (loaded by name by ServiceBootstrap): the no-op defaults plus the debug UI's stored settings. */
public class SdkDebugEnvoyImp implements ISdkDebugDelegator {
    private static final String KEY_SHIELD_ADN = "key_shield_adn";
    private static final SdkDebugEnvoyImp INSTANCE = new SdkDebugEnvoyImp();
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private boolean inited;

    public static SdkDebugEnvoyImp getInstance() {
        return INSTANCE;
    }

    private synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = AdContextBase.getApplicationContext().getSharedPreferences("noah_debug", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public synchronized void set(String key, String value) {
        if (editor == null) {
            editor = prefs().edit();
        }
        editor.putString(key, value);
    }

    public synchronized void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    public List<String> getShieldAdnList() {
        String value = get(KEY_SHIELD_ADN, "");
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    public synchronized void addShieldAdn(String adnId) {
        List<String> list = getShieldAdnList();
        if (!list.contains(adnId)) {
            list.add(adnId);
            set(KEY_SHIELD_ADN, TextUtils.join(",", list));
            apply();
        }
    }

    public synchronized void delShieldAdn(String adnId) {
        List<String> list = getShieldAdnList();
        if (list.remove(adnId)) {
            set(KEY_SHIELD_ADN, TextUtils.join(",", list));
            apply();
        }
    }

    @Override
    public void init(ShellAdContext context) {
        inited = true;
    }

    @Override
    public boolean isInit() {
        return inited;
    }
}
