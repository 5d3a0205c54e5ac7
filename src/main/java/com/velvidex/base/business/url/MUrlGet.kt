package com.velvidex.base.business.url

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost

/**
 * 协议页地址
 */
object MUrlGet {
    private fun page(name: String) = "${NetHost.hostGroup5()}/h5/$name.html?product=${BaseApp.appInfo.product()}"

    fun userAgreementUrl() = page("agreement")

    fun userPrivacyUrl() = page("privacy")

    fun thirdShareUrl() = page("thirdShare")
}
