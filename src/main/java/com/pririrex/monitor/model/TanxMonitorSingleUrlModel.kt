package com.pririrex.monitor.model

class TanxMonitorSingleUrlModel(var originUrl: String = "") : TanxMonitorModel(listOf(originUrl)) {
    var urlHash = ""
    var handledUrl: String? = null
    var retryTimes = 0
    var currentDateMills = 0L
    var isRetry = false
    var errorCode: Int? = null
    var errorMsg: String? = null
    @Transient
    var parent: TanxMonitorModel? = null

    override fun toString() = "TanxMonitorSingleUrlModel(urlHash=$urlHash, monitorType=$monitorType, retryTimes=$retryTimes, errorCode=$errorCode)"
}
