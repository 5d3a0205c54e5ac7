package com.velvidex.base.business.browser

import android.content.Context
import android.os.Build

object WebViewProvider {
    /** 7.0及以上且targetSdk>=24时file://会抛FileUriExposedException, 需用FileProvider */
    fun useFileProvider(context: Context): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.N
    }
}
