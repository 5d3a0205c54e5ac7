package com.pririrex.monitor.model

class TanxMonitorType {
    companion object {
        val EXPOSE = 1
        val CLICK = 2
        val INTERACT = 3
    }
}
