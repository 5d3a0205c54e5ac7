package com.pririrex.monitor.model

import trace.TraceCodes
import trace.TraceSink

class TanxMonitorConfig(
    val userTracker: TraceSink,
    val utEventId: Int = TraceCodes.eventId,
    val enableRetry: Boolean = true,
    val maxRetryTimes: Int = 3,
    val enableOffline: Boolean = true,
)
