package com.elravo.sdk.dg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.remote.ShellAdContext;
import com.elravo.remote.ShellAdTask;
import com.elravo.sdk.business.engine.AdContextBase;

import org.json.JSONObject;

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
    public boolean isLogEnable() {
        return false;
    }

    @Override
    public boolean isDebugEnable() {
        return false;
    }

    @Override
    public boolean isWinAdnEnable() {
        return false;
    }

    @Override
    public String getWinAdnId() {
        return "";
    }

    @Override
    public boolean isWinAdnSetPrice(int dspId) {
        return false;
    }

    @Override
    public boolean disableFloorPriceFilter() {
        return true;
    }

    @Override
    public void hookTemplate(JSONObject template) {
    }

    @Override
    public JSONObject getHookTemplate() {
        return null;
    }

    @Override
    public boolean isHookTemplate() {
        return false;
    }

    @Override
    public boolean isEnableHCNativeTestMode() {
        return false;
    }

    @Override
    public boolean isDDDOpen() {
        return false;
    }

    @Override
    public String getDebugHCMockUrl() {
        return "";
    }

    @Override
    public String getDebugXSSMockUrl() {
        return "";
    }

    @Override
    public void hookSlotKey(ShellAdTask task) {
    }

    @Override
    public void hookSlotKeyOnFetchSlotKey(ShellAdTask task) {
    }

    @Override
    public void hookMockkUrl(ShellAdTask task) {
    }

    @Override
    public void hookMockkRealTimeConfigUrl(ShellAdTask task) {
    }

    @Override
    public void hookMediationRequestBody(JSONObject body) {
    }

    @Override
    public void hookMediationData(JSONObject data) {
    }

    @Override
    public boolean isHcMockOneApi() {
        return false;
    }

    @Override
    public boolean isUcIflowXSSMockOneApi() {
        return false;
    }

    @Override
    public void init(ShellAdContext context) {
        inited = true;
    }

    @Override
    public boolean isInit() {
        return inited;
    }

    @Override
    public void createDebugUI(Activity activity) {
    }

    @Override
    public void resumeDebugUI(Activity activity) {
    }

    @Override
    public void releaseDebugUI(Activity activity) {
    }

    @Override
    public String getHCNativeTestServerUrl() {
        return null;
    }

    @Override
    public String getHCXssTestServerUrl() {
        return null;
    }

    @Override
    public void recordAdProcessDebugInfo(String stage, String debugInfo) {
    }

    @Override
    public String fetchAdProcessDebugInfo(String adId, boolean needFilterFinalTimeBlock) {
        return "";
    }

    @Override
    public boolean enableAppLifecycleTestEnv() {
        return false;
    }

    @Override
    public boolean enableAppLifecycleStatUpload() {
        return false;
    }

    @Override
    public void showTriggerFloat(Context context) {
    }

    @Override
    public void dismissTriggerFloat() {
    }

    @Override
    public void releaseFloat() {
    }
}
