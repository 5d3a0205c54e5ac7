package com.velvidex.b.base.js.base

import android.view.ViewGroup

/**
 * js桥，暴露api，主要是JS供调用
 */
interface IBridge {

    //获取控件
    fun getContainer(): ViewGroup?

    //Native调用JS方法
    fun nativeCallJsFunction(function: String?, jsonData: String?)
}
