/*
 * Reads a component setting, preferring the component's own JSON and otherwise the SDK's slot
 * config. A key counts as present in the JSON only when optString returns non-empty text; int and
 * long values are then parsed with the given default. The SDK fallback reads realtime or normal
 * config according to the flag. The adn variant first looks one level deeper, under adn_config and
 * the adn id. Each read logs its source only when the debug switch is on.
 */
package com.elravo.sdk.business.component.base;

import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;

import org.json.JSONObject;

public class ComponentConfigReader {

    public static int getInt(JSONObject config, String slotKey, String key, int defValue) {
        return getInt(config, slotKey, key, defValue, false);
    }

    public static int getInt(JSONObject compConfig, String slotKey, String key, int defValue, boolean isRealtime) {
        int value;
        String configValue;
        if (compConfig != null) {
            configValue = compConfig.optString(key);
            // Once the JSON has a non-empty value, the SDK config is not consulted, even if the
            // text is not a valid number; NumberUtils then receives defValue.
            if (StringUtils2.isNotEmpty(configValue)) {
                logConfigSource("sdk_components", key, configValue);
                return NumberUtils.parseInt(configValue, defValue);
            }
        }
        // A null compConfig comes straight here, as does a key that is absent or empty in it.
        if (isRealtime) {
            value = SdkConfigContext.getAdContext().getSdkConfig().getRealTimeIntConfig(slotKey, key, defValue);
            logConfigSource("sdk_configs", key, String.valueOf(value));
            return value;
        }
        value = SdkConfigContext.getAdContext().getSdkConfig().getIntConfig(slotKey, key, defValue);
        logConfigSource("sdk_configs", key, String.valueOf(value));
        return value;
    }

    public static long getLong(JSONObject compConfig, String slotKey, String key, long defValue) {
        return getLong(compConfig, slotKey, key, defValue, false);
    }

    public static long getLong(JSONObject compConfig, String slotKey, String key, long defValue, boolean isRealtime) {
        long value;
        String configValue;

        if (compConfig != null) {
            configValue = compConfig.optString(key);
            if (StringUtils2.isNotEmpty(configValue)) {
                logConfigSource("sdk_components", key, configValue);
                return NumberUtils.parseLong(configValue, defValue);
            }
        }
        if (isRealtime) {
            value = SdkConfigContext.getAdContext().getSdkConfig().getRealTimeLongConfig(slotKey, key, defValue);
            logConfigSource("sdk_configs", key, String.valueOf(value));
            return value;
        }
        value = SdkConfigContext.getAdContext().getSdkConfig().getLongConfig(slotKey, key, defValue);
        logConfigSource("sdk_configs", key, String.valueOf(value));
        return value;
    }

    public static String getString(JSONObject compConfig, String slotKey, String key, String defValue) {
        return getString(compConfig, slotKey, key, defValue, false);
    }

    public static String getString(JSONObject compConfig, String slotKey, String key, String defValue,
                                   boolean isRealtime) {
        String value;
        if (compConfig != null) {
            // Strings are returned as found. An empty string in the component JSON falls through,
            // so it cannot override the SDK value.
            value = compConfig.optString(key);
            if (StringUtils2.isNotEmpty(value)) {
                logConfigSource("sdk_components", key, value);
                return value;
            }
        }
        if (isRealtime) {
            value = SdkConfigContext.getAdContext().getSdkConfig().getRealTimeStringConfig(slotKey, key, defValue);
            logConfigSource("sdk_configs", key, value);
            return value;
        }
        value = SdkConfigContext.getAdContext().getSdkConfig().getStringConfig(slotKey, key, defValue);
        logConfigSource("sdk_configs", key, value);
        return value;
    }

    /**
     * Looks up adn_config, then the entry named by the adn id as a decimal string, returning null
     * when either is missing; the only caller passes a non-null compConfig.
     */
    private static JSONObject getAdnConfig(JSONObject compConfig, int adnId) {
        JSONObject adnComps = compConfig.optJSONObject("adn_config");
        if (adnComps != null) {
            return adnComps.optJSONObject(String.valueOf(adnId));
        }
        return null;
    }

    public static int getAdnInt(JSONObject compConfig, String slotKey, int adnId, String key, int defValue) {

        String value = null;
        int sdkValue;

        if (compConfig != null) {
            // 优先读取adn维度配置，没有时读取组件配置
            JSONObject adnCompConfig = getAdnConfig(compConfig, adnId);
            if (adnCompConfig != null) {
                value = adnCompConfig.optString(key);
            }
            // The adn entry wins over the component-wide value only when it is non-empty. Example:
            // if adn_config maps "7" to {"k":"3"} and the top level has "k":"5", adn 7 reads 3 and
            // adn 8 reads 5; if neither is present, the SDK adn config is read.
            if (StringUtils2.isEmpty(value)) {
                value = compConfig.optString(key);
            }

            if (StringUtils2.isNotEmpty(value)) {
                logConfigSource("sdk_components", key, value);
                return NumberUtils.parseInt(value, defValue);
            }
        }


        // 如果组件上层没有拿到下发配置，走SDK配置
        sdkValue = SdkConfigContext.getAdContext().getSdkConfig().getAdnIntConfig(slotKey, adnId, key, defValue);
        logConfigSource("sdk_configs", key, String.valueOf(sdkValue));
        return sdkValue;
    }

    private static void logConfigSource(String source, String key, String value) {
        // The debug flag is fetched through reflection on every read, before deciding whether to
        // log.
        boolean isDebug = (Boolean) ReflectInvoker.invokeMethod(
                (ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance",
                        "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"),
                new Object[0], "com.elravo.api.delegate.ISdkDebugDelegator", "isDebugEnable", "()Z");
        if (isDebug) {
            RunLog.d("Noah-BizComp", "get comp config from %s, key: %s, value: %s", source, key, value);
        }
    }
}
