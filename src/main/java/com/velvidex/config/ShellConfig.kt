package com.velvidex.config

import org.json.JSONObject

/**
 * 壳配置: 本包无覆盖项, 各项取 ShellConfigUtils 中的默认值
 */
object ShellConfig {
    fun shellInfo(): JSONObject = JSONObject()
}
