package com.velvidex.base.library.tool

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.velvidex.base.business.base.BaseApp
import java.net.NetworkInterface
import java.util.Collections

object MTool {
    private val cm: ConnectivityManager
        get() = BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * 是否使用了VPN
     */
    fun useVpn(): Boolean {
        return try {
            cm.allNetworks.any { cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true } ||
                    Collections.list(NetworkInterface.getNetworkInterfaces() ?: return false)
                        .any { it.isUp && (it.name.startsWith("tun") || it.name.startsWith("ppp")) }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 网络是否可用
     */
    fun isNetworkAvailable(): Boolean {
        return cm.activeNetworkInfo?.isConnected == true
    }
}
