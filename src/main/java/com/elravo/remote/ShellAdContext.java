package com.elravo.remote;

import android.content.Context;

import com.elravo.api.GlobalConfig;
import com.elravo.api.SdkConfig;

import org.json.JSONObject;

/** The core's context as the shell and debug tools see it. */
public interface ShellAdContext {
    Context getAppContext();

    SdkConfig getSdkConfig();

    GlobalConfig getShellGlobalConfig();

    String getCommonParamByKey(String key);

    void setCommonParamByKey(String key, String value);

    JSONObject getMediationConfig();

    void updateAllConfigsForDebug();

    byte[] aesEncrypt(byte[] data);
}
