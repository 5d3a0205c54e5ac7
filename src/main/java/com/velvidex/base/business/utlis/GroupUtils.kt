/*
 * Exposes the group string from BaseApp.appInfo and tests it against fixed values.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp

object GroupUtils {

    fun group(): String {
        return BaseApp.appInfo.group()
    }

    fun isG1(): Boolean {
        return BaseApp.appInfo.group() == "g1"
    }

    fun isG5(): Boolean {
        // Returns true for group "g11" as well as "g5".
        return BaseApp.appInfo.group() == "g5" || BaseApp.appInfo.group() == "g11"
    }

    fun isG7(): Boolean {
        return BaseApp.appInfo.group() == "g7"
    }

    fun isG10(): Boolean {
        return BaseApp.appInfo.group() == "g10"
    }
}
