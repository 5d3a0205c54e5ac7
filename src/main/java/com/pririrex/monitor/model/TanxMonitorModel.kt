package com.pririrex.monitor.model

import com.pririrex.monitor.callback.ITanxCommitStatus

open class TanxMonitorModel(var urls: List<String> = emptyList()) {
    var nameSpace: String? = null
    var pid: String? = null
    var macroArgs: Map<String, String>? = null
    var utArgs: Map<String, String>? = null
    var duplicateFilterEnable = true
    var monitorType = TanxMonitorType.EXPOSE
    var utMonitorType: String? = null
    @Transient
    var callback: ITanxCommitStatus? = null

    fun toUTMap(): MutableMap<String, String?> {
        val map = mutableMapOf<String, String?>("pid" to pid, "nameSpace" to nameSpace, "monitorType" to monitorType.toString())
        utArgs?.let { map.putAll(it) }
        return map
    }
}
