package com.pririrex.monitor.callback

import com.pririrex.monitor.model.TanxMonitorSingleUrlModel

interface ITanxCommitStatus {
    fun success(model: TanxMonitorSingleUrlModel)
    fun fail(model: TanxMonitorSingleUrlModel)
}
