package com.pririrex.monitor.thread

class Concurrent {
    fun initTaskExecutor() = KMPTaskExecutor()
}
