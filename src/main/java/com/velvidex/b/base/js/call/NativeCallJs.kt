package com.velvidex.b.base.js.call

import android.view.ViewGroup
import com.google.gson.Gson
import com.velvidex.b.base.js.JSConstant.ResultCallBack
import com.velvidex.b.base.js.base.GameHandler
import org.json.JSONObject

/**
 * 原生调 JS: 经 GameHandler 交给游戏窗口的 IBridge (cc.NativeUtils.<function>(json))
 */
object NativeCallJs {

    private val gson = Gson()

    object G5 {
        // 插屏等广告渲染进游戏窗口的容器
        val frameLayout: ViewGroup?
            get() = GameHandler.instance.getContainer()

        fun callback(result: Any, function: String) {
            GameHandler.instance.nativeCallJsFunction(function, gson.toJson(result))
        }
    }

    object G1710 {
        fun callJsFunction(function: String, jsonData: String) {
            GameHandler.instance.nativeCallJsFunction(function, jsonData)
        }

        fun callJsFunction(result: Any, function: String) = callJsFunction(function, gson.toJson(result))

        fun callVideoSuccess(function: String, ecpm: Int, sdkVersion: String?, adid: Int, hid: String?) = call(
            function, ResultCallBack.RESULT to ResultCallBack.SUCCESS, ResultCallBack.ECPM to ecpm,
            ResultCallBack.SDKVERSION to sdkVersion, ResultCallBack.ADID to adid, ResultCallBack.HID to hid
        )

        fun callSuccess(function: String) = call(function, ResultCallBack.RESULT to ResultCallBack.SUCCESS)

        fun callSkip(function: String, ecpm: Int) =
            call(function, ResultCallBack.RESULT to ResultCallBack.SKIP, ResultCallBack.ECPM to ecpm)

        fun callAdExposure(function: String) = call(function, ResultCallBack.RESULT to ResultCallBack.EXPOSURE)

        fun callError(function: String) = call(function, ResultCallBack.RESULT to ResultCallBack.ERROR)

        private fun call(function: String, vararg values: Pair<String, Any?>) =
            callJsFunction(function, JSONObject(values.filter { it.second != null }.toMap()).toString())
    }
}
