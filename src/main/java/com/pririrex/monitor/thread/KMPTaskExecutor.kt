package com.pririrex.monitor.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class KMPTaskExecutor {
    private var executor: Executor? = null

    fun createContainer(name: String, type: ContainerType, threads: Int) {
        executor = if (type == ContainerType.KMain) {
            val handler = Handler(Looper.getMainLooper())
            Executor { handler.post(it) }
        } else {
            Executors.newSingleThreadExecutor { Thread(it, name) }
        }
    }

    fun startAsyncTask(task: () -> Unit) {
        val e = executor
        if (e == null) task() else e.execute { task() }
    }
}
