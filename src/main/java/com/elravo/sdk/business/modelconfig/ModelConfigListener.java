/*
 * Callback contract for being told that a config key changed, with its JSON, and for reporting the
 * current config JSON.
 */
package com.elravo.sdk.business.modelconfig;

/**
 * 客户端模型监听
 */
public interface ModelConfigListener {
    void onConfigChanged(String configKey, String remoteJson, int from);

    String getConfigJson();
}
