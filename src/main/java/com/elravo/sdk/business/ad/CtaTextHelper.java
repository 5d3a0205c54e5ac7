/*
 * Resolves the call-to-action button text for an ad slot. A per-slot JSON map from the server
 * config overrides the built-in defaults. Parsed maps are cached by slot key in a concurrent map.
 * Once the remote SDK reports a successful init, a config listener removes a slot's entry whenever
 * that slot's config updates, so the next lookup parses again. getCtaText uses type key 1 for
 * download ads and 0 otherwise.
 */
package com.elravo.sdk.business.ad;

import com.elravo.api.InitCallback;
import com.elravo.baseutil.StringUtils2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.remote.RemoteNoahSdk;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CtaTextHelper {

    /**
     * Built-in texts by type key: 0 is view details, 1 is download now, 2 is go to live room. They
     * are used when the server map lacks the key or its value is empty.
     */
    private static final Map<String, String> defaultTexts;
    private static final Map<String, Map<String, String>> configCache;

    static {
        defaultTexts = new HashMap<>(5);
        defaultTexts.put("0", "查看详情");
        defaultTexts.put("1", "立即下载");
        defaultTexts.put("2", "去直播间");

        configCache = new ConcurrentHashMap<>();

        // Registering needs the SDK's ad context, so it waits for init. If init fails, no listener
        // is registered and cached maps are never evicted.
        if (RemoteNoahSdk.isInitSuccess()) {
            registerConfigListener();
        } else {
            RemoteNoahSdk.addInitCallback(new InitCallback() {
                @Override
                public void success() {
                    registerConfigListener();
                }

                @Override
                public void fail(int errorCode, String errorMsg) {
                }
            });
        }
    }

    private static void registerConfigListener() {
        try {
            //注册监听
            SdkConfigContext.getAdContext().getServerConfig().addConfigListener(new ServerConfigStore.ConfigCallback() {
                @Override
                public void onConfigUpdated(String slotKey) {
                    //清除当前key对应的缓存，触发重新加载
                    configCache.remove(slotKey);
                }
            });
        } catch (Throwable throwable) {
            RunLog.e("AdCtaHelper", "registerConfigUpdateListener error", throwable);
        }
    }


    /**
     * 加载配置并缓存
     *
     * @param slotKey 广告位key
     * @return 按钮文案配置
     */
    private static Map<String, String> loadConfig(String slotKey) {

        if (configCache.containsKey(slotKey)) {
            return configCache.get(slotKey);
        }

        Map<String, String> configMap = null;

        // An empty or missing config, or JSON that fails to parse, returns null without caching.
        // The server config is then read again on every call until a usable value appears.
        String configContent = SdkConfigContext.getAdContext().getServerConfig().getStringWithDefault(slotKey, "ad_cta_word_list", "");
        if (StringUtils2.isNotEmpty(configContent)) {
            try {
                configMap = JSON.parseObject(configContent, new TypeReference<Map<String, String>>() {
                });
                configCache.put(slotKey, configMap);
            } catch (Throwable throwable) {
                RunLog.e("AdCtaHelper", "parse config error, configContent: " + configContent, throwable);
            }
        }

        return configMap;
    }

    /**
     * 获取按钮文案
     *
     * @param slotKey  广告位key
     * @param adTypeId 文案类型key[0 表示查看详情，1 表示下载，2 表示直播；没有配置时默认是"查看详情"]
     * @return 返回广告的交互文案
     */
    private static String resolveText(String slotKey, String adTypeId) {

        String text = null;

        // There are three fallbacks in order: server text, built-in text, then the view-details
        // text. For example, a server map {"1":""} with key 1 gives the built-in download text,
        // and key 5 with no server entry gives view details.
        Map<String, String> configMap = loadConfig(slotKey);

        if (configMap != null) {
            text = configMap.get(adTypeId);
        }

        if (StringUtils2.isEmpty(text)) {
            text = defaultTexts.get(adTypeId);
        }

        if (StringUtils2.isEmpty(text)) {
            text = "查看详情";
        }

        return text;
    }

    public static String getCtaText(String slotKey, boolean isDownload) {
        return resolveText(slotKey, isDownload ? "1" : "0");
    }

}
