/*
 * Keeps a parsed copy of each slot's sdk_components JSON and attaches it to requests. The text is
 * re-read from realtime config, falling back to the normal config, whenever a request binds or a
 * realtime load for the slot succeeds. It is parsed only when it differs from the text last seen.
 * Both maps are guarded by the singleton's lock, and refreshing does nothing for a slot whose
 * noah_biz_comp_enable is not 1.
 */
package com.elravo.sdk.business.component.base;

import android.text.TextUtils;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.RealTimeConfig;
import com.elravo.sdk.config.IRealTimeConfigListener;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ComponentConfigManager {
    private static class SingletonHolder {
        private static final ComponentConfigManager INSTANCE = new ComponentConfigManager();
    }

    public static ComponentConfigManager getInstance() {
        return ComponentConfigManager.SingletonHolder.INSTANCE;
    }

    /**
     * Holds the last raw text per slot, used only to skip reparsing unchanged config.
     */
    private final Map<String, String> lastConfigText = new HashMap<>(4);
    /**
     * Holds the parsed object per slot; there is no entry when the last text seen was empty.
     */
    private final Map<String, JSONObject> configObjects = new HashMap<>(4);

    private ComponentConfigManager() {
        RealTimeConfig.getInstance().registerRealTimeConfigListener(new IRealTimeConfigListener() {
            @Override
            public void onSuccess(String slotKey, JSONObject config, long loadStartTime, long loadFinishTime) {
                // Realtime updates refresh the cache ahead of the next bind, while load failures
                // leave it as it is.
                refreshConfig(slotKey);
            }

            @Override
            public void onFail(String slotKey, int errorCode, String errorMessage,
                               long loadStartTime, long loadFinishTime) {

            }
        });
    }

    public synchronized void bindConfig(AdRequestTask adRequestTask) {
        refreshConfig(adRequestTask.getSlotKey());
        // Attaches the cached object, or null when the slot has none. If the slot is disabled,
        // this is whatever was parsed while it was enabled.
        adRequestTask.setExtraData(configObjects.get(adRequestTask.getSlotKey()));
    }

    private synchronized void refreshConfig(String slotKey) {
        if (!isEnabled(slotKey)) {
            return;
        }

        String lastConfig;
        // 先取实时配置，为空时再取普通配置
        lastConfig = SdkConfigContext.getAdContext().getSdkConfig().getRealTimeStringConfig(
                slotKey, "sdk_components", null);

        if (StringUtils2.isEmpty(lastConfig)) {
            lastConfig = SdkConfigContext.getAdContext().getSdkConfig().getStringConfig(
                    slotKey, "sdk_components", null);
        }

        if (!TextUtils.equals(lastConfig, lastConfigText.get(slotKey))) {
            RunLog.d("Noah-BizComp", "biz-comp-config ,parse comp config, comp config changed, slotKey: %s",
                    slotKey);

            // The text is stored before parsing, so a text that fails to parse is not parsed again
            // until it changes, and the object parsed earlier stays in place.
            lastConfigText.put(slotKey, lastConfig);
            try {
                if (StringUtils2.isNotEmpty(lastConfig)) {
                    JSONObject object = new JSONObject(lastConfig);
                    configObjects.put(slotKey, object);
                    RunLog.d("Noah-BizComp", "biz-comp-config ,parse comp config, parse comp config success, slotKey: %s",
                            slotKey);
                } else {
                    configObjects.remove(slotKey);
                    RunLog.d("Noah-BizComp", "biz-comp-config ,parse comp config, comp config is empty, slotKey: %s",
                            slotKey);
                }

            } catch (Throwable e) {
                RunLog.w("Noah-BizComp", "biz-comp-config ,parse comp config, parse comp config error, slotKey: %s",
                        slotKey);
            }
        }
    }

    public static boolean isEnabled(String slotKey) {
        return SdkConfigContext.getAdContext().getSdkConfig().getIntConfig(slotKey, "noah_biz_comp_enable", 0) == 1;
    }
}
