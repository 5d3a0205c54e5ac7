package com.meltezo.adv2.model.task;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.base.sdk.util.GsonUtils;

import java.lang.reflect.Field;
import java.util.Map;

/** ap-parameter 下发的全局参数 */
public class GlobalParamsBean {
    public AdSdkControlCommands adSdkControlCommands;
    /** 覆盖到当前 AdConfig 上的字段 */
    public JsonObject adConfigParams;

    public static class AdSdkControlCommands {
        public boolean needRefreshAdConfig;
    }

    public void syncToAdConfig() {
        AdConfig config = AdConfigData.getInstance().getConfig();
        if (adConfigParams == null || config == null) return;
        for (Map.Entry<String, JsonElement> e : adConfigParams.entrySet()) {
            try {
                Field f = AdConfig.class.getField(e.getKey());
                f.set(config, GsonUtils.gson().fromJson(e.getValue(), f.getGenericType()));
            } catch (Exception ignored) {
            }
        }
    }
}
