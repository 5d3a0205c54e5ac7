/*
 * Application subclass that wires this app's IAppInfo, IAdInfo and IAppFunc implementations into
 * BaseApp, and each inject method returns a new instance per call.
 */
package com.velvidex.app

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.info.IAdInfo
import com.velvidex.base.business.info.IAppFunc
import com.velvidex.base.business.info.IAppInfo

class MApp : BaseApp() {

    override fun injectAppInfo(): IAppInfo {
        return AppInfoImpl()
    }

    override fun injectAdInfo(): IAdInfo {
        return AdInfoImpl()
    }

    override fun injectAppFunc(): IAppFunc {
        return AppFuncImpl()
    }
}
