/*
 * Sends ad monitoring URLs for expose, click and interact events over HTTP, drops invalid or
 * duplicate ones, and retries failed ones for up to a day. Each public commit call sets the event
 * type. commitEvent then splits the URL list on the async executor into per-URL models and passes
 * each to asyncSend, which validates the URL, deduplicates it by the MD5 of the original URL,
 * sends the request and records the result. Failures go to retryQueue, and doRetryTask takes at
 * most one queued item after each success. The queue and the success hash set are saved to files
 * and restored from them, and init must run before any other call.
 */
package com.pririrex.monitor

import com.pririrex.monitor.model.TanxMonitorConfig
import com.pririrex.monitor.model.TanxMonitorModel
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel
import com.pririrex.monitor.model.TanxMonitorType
import com.pririrex.monitor.thread.Concurrent
import com.pririrex.monitor.thread.ContainerType
import com.pririrex.monitor.thread.KMPTaskExecutor
import com.pririrex.monitor.utils.AppLifecycleManager
import com.pririrex.monitor.utils.IAppLifecycleListener
import com.pririrex.monitor.utils.LogUtil
import com.pririrex.monitor.utils.TanxFileUtil
import com.pririrex.monitor.utils.TanxJsonUtil
import com.pririrex.monitor.utils.TanxPlatformUtil
import com.pririrex.monitor.utils.TanxUrlUtil
import com.pririrex.monitor.utils.TanxUtUtil

import kotlin.collections.ArrayDeque

/**
 * 一、重试逻辑
 * 请求失败的监测地址会进入待重试队列，在一个周期之内做重试保障（目前是保证1天时间内不丢弃）。
 *
 * 二、丢弃逻辑
 * 1）无效链接将直接丢弃，不会进入待重试队列：无效链接指的是url为空、hash失败或域名不正确的链接
 *
 * 2）尽量不上报相同的曝光链接：对每一个url做hash，根据hash的结果判断是否之前上报过，是的话不做本次请求
 *
 * 我们在每次执行重试逻辑时，会先判断重试项目是否有效（例如是否超过1天），如果是无效的，则直接丢弃
 */
object TanxMonitorManager {

    private const val TAG = "TanxMonitorManager"

    /**
     * Cap used by addToSuccessUrlHashSet: at 100 entries the oldest hash is evicted before the new
     * one is added.
     */
    private const val MAX_SUCCESS_URL_HASH_SIZE = 100
    /**
     * Queue size at the last batched sync in addRetryTask; starting from 0, the file is rewritten
     * at sizes 5, 10, 15 and so on.
     */
    private var lastRetryCount = 0

    /**
     * The retry last handed to asyncSend; doRetryTask starts no new retry while this one's hash is
     * still in requestingMap.
     */
    private var currentRetryModel: TanxMonitorSingleUrlModel? = null

    // 成功发送过的url记录
    private val successMap = mutableMapOf<String, TanxMonitorSingleUrlModel>()

    /**
     * Hashes of expose URLs that got a 200, kept in insertion order by mutableSetOf so first() is
     * the oldest; unlike successMap it is persisted and restored, so repeated exposes stay blocked
     * across restarts.
     */
    private val successUrlHashSet = mutableSetOf<String>()

    // 正在请求的url记录
    private val requestingMap = mutableMapOf<String, TanxMonitorSingleUrlModel>()

    // 待重试的url队列
    private val retryQueue = ArrayDeque<TanxMonitorSingleUrlModel>()

    /**
     * Executor for event processing, retries and file reads and writes; its container is created
     * in init.
     */
    private var asyncTaskExecutor: KMPTaskExecutor = Concurrent().initTaskExecutor()
    private var mainTaskExecutor: KMPTaskExecutor = Concurrent().initTaskExecutor()

    /**
     * As a lateinit, this throws UninitializedPropertyAccessException if the send, retry or file
     * methods read it before init assigns it.
     */
    lateinit var config: TanxMonitorConfig
        private set

    /**
     * Makes init run once; later calls, even with a different config, are ignored.
     */
    private var isInit = false

    private fun addToSuccessUrlHashSet(urlHash: String, model: TanxMonitorSingleUrlModel) {
        if (TanxMonitorType.EXPOSE != model.monitorType) {
            return
        }
        // At the cap the oldest hash is dropped and the new one added, so the size stays at 100.
        if (successUrlHashSet.size >= MAX_SUCCESS_URL_HASH_SIZE) {
            val first = successUrlHashSet.first()
            successUrlHashSet.remove(first)
            successUrlHashSet.add(urlHash)
            return
        }
        successUrlHashSet.add(urlHash)
    }

    /**
     * Returns false at once when the model disables filtering. Otherwise any type is a duplicate
     * while its hash is queued or in flight, and an expose also counts as one if it already
     * succeeded in this process or is in the restored hash set.
     */
    private fun isDuplicate(urlHash: String, model: TanxMonitorModel): Boolean {
        if (!model.duplicateFilterEnable) {
            return false
        }
        if (isQueueContains(urlHash)) {
            return true
        }
        if (requestingMap.containsKey(urlHash)) {
            return true
        }
        if (TanxMonitorType.EXPOSE == model.monitorType) {
            if (successMap.containsKey(urlHash)) {
                return true
            }
            if (successUrlHashSet.contains(urlHash)) {
                return true
            }
        }
        return false
    }

    /**
     * Linear scan of the whole queue by urlHash.
     */
    private fun isQueueContains(urlHash: String): Boolean {
        retryQueue.forEach {
            if (it.urlHash == urlHash) {
                return true
            }
        }
        return false
    }

    private fun isRetryTaskValid(model: TanxMonitorSingleUrlModel): Boolean {
        val currentTime = TanxPlatformUtil.getCurrentTime()
        // True while less than 86,400,000 ms (24 × 60 × 60 × 1000) has passed since the stamp set
        // at first failure; stamped at t=0, a check at t=86,400,000 returns false.
        return currentTime - model.currentDateMills < 24 * 60 * 60 * 1000
    }


    /**
     * Does nothing when retry is disabled or the hash is already queued.
     */
    private fun addRetryTask(urlHash: String, model: TanxMonitorSingleUrlModel) {
        if (!config.enableRetry) {
            return
        }
        if (isQueueContains(urlHash)) {
            return
        }
        // Only a first failure gets the full retry budget and a timestamp; a model failing again
        // on retry keeps its decremented count and original time, so the one-day window runs from
        // the first failure.
        if (!model.isRetry) {
            model.retryTimes = config.maxRetryTimes
            model.currentDateMills = TanxPlatformUtil.getCurrentTime()
        }
        retryQueue.addLast(model)
        // lastRetryCount is never lowered when the queue shrinks, so if it is 5 and the queue
        // drops to 2, the next batched write waits for size 10.
        if (retryQueue.size - lastRetryCount >= 5) {
            lastRetryCount = retryQueue.size
            syncToFile()
        }
    }


    /**
     * Called only after a successful send; it takes at most one item from the head of the queue
     * per call.
     */
    private fun doRetryTask() {
        if (!config.enableRetry) {
            return
        }
        if (retryQueue.isEmpty()) {
            return
        }

        if (currentRetryModel != null && requestingMap.containsKey(currentRetryModel!!.urlHash)) {
            // 如果当前重试任务还在请求中，先跳过，不做重试
            return
        }

        // Removing before sending matters: asyncSend's duplicate check scans retryQueue and would
        // otherwise reject the item as a duplicate of itself.
        val model = retryQueue.removeFirst()
        // Expired or exhausted items are dropped, and the sync writes the queue without them; no
        // other item is tried in this call.
        if (!isRetryTaskValid(model)) {
            syncToFile()
            return
        }
        // With maxRetryTimes 3 the count goes 2, 1, 0 over three retries, and on the next pop the
        // item is dropped here.
        if (model.retryTimes <= 0) {
            syncToFile()
            return
        }

        currentRetryModel = model
        model.retryTimes--
        model.isRetry = true
        LogUtil.d(TAG, "doRetryTask", "retryTimes: ${model.retryTimes}, url: ${model.urlHash}")
        asyncTaskExecutor.startAsyncTask {
            asyncSend(model)
        }
    }


    /**
     * Runs one URL to completion within the current task. Invalid URLs, URLs with no host and
     * duplicates are reported and dropped without entering the retry queue.
     */
    private fun asyncSend(model: TanxMonitorSingleUrlModel) {
        // 1、检查url是否有效、是否重复，若无效或重复，直接丢弃本次请求
        val urlHash = TanxPlatformUtil.md5(model.originUrl)
        // The hash is taken from originUrl before macro replacement, so one template with
        // different macro values counts as the same URL.
        if (model.originUrl.isEmpty() || urlHash.isEmpty()) {
            TanxUtUtil.exposeInvalidUrl(model, "url_is_empty_or_hash_error")
            LogUtil.d(
                TAG,
                "asyncSend",
                "url is empty or hash error, url: ${model.originUrl}, hash: $urlHash",
            )
            return
        }
        model.urlHash = urlHash

        val domain = TanxUrlUtil.getUriHost(model.originUrl)
        if (domain.isEmpty()) {
            TanxUtUtil.exposeInvalidUrl(model, "domain_not_right")
            LogUtil.d(TAG, "asyncSend", "domain not right, url: ${model.originUrl}")
            return
        }

        if (isDuplicate(urlHash, model)) {
            TanxUtUtil.exposeRequestDuplicated(model)
            LogUtil.d(TAG, "asyncSend", "url duplicated, url: ${model.urlHash}")
            return
        }

        // 2、添加到正在请求url列表
        requestingMap[urlHash] = model

        // 3、进行请求
        val handledUrl = TanxUrlUtil.replaceMacros(model.originUrl, model.macroArgs)
        model.handledUrl = handledUrl
        TanxUtUtil.exposeStartRequest(model, domain, urlHash)
        // The request blocks this task; meanwhile the hash stays in requestingMap, so a copy of
        // the URL arriving now counts as a duplicate when filtering is on.
        val response = TanxPlatformUtil.httpRequest(handledUrl)

        // 4、处理结果
        requestingMap.remove(urlHash)
        // Only status 200 counts as success, so any other code, including other 2xx codes, is
        // queued for retry.
        if (response.code == 200) {
            // 4.1 成功，写入到成功列表中
            successMap[urlHash] = model
            // 说明：曝光成功的url记录hash，用以防止曝光二次请求的问题
            // 点击和交互则允许多次上报，因此仅对曝光进行记录
            addToSuccessUrlHashSet(urlHash, model)
            // 从待重试队列中删除
            retryQueue.remove(model)
            // 写入到文件中
            if (config.maxRetryTimes < 0) {
                // 如果重试次数小于0，则表示无需重试
            } else {
                syncToFile()
            }
            // 开始下一次重试
            doRetryTask()
            TanxUtUtil.exposeRequestSuccess(model, domain, urlHash)
            LogUtil.d(TAG, "asyncSend", "success, url: ${model.urlHash}, isRetry: ${model.isRetry}")
        } else {
            // 4.2 失败，添加到重试队列
            addRetryTask(urlHash, model)
            // addRetryTask stored this same object, so the queued model also carries the error
            // code and message set here.
            model.errorCode = response.code
            model.errorMsg = response.message
            TanxUtUtil.exposeRequestFail(model, domain, urlHash)
            LogUtil.d(TAG, "asyncSend", "fail, url: ${model.urlHash}, isRetry: ${model.isRetry}")
        }
    }

    /**
     * Copies the event's shared fields onto one model per URL, links each back through parent, and
     * sends them one after another inside a single task.
     */
    private fun commitEvent(
        model: TanxMonitorModel
    ) {
        // The catch wraps the scheduling call and reports any exception from it as an invoke
        // error.
        try {
            asyncTaskExecutor.startAsyncTask {
                if (model.urls.isEmpty()) {
                    TanxUtUtil.exposeInvokeError(model, "urls is empty")
                    return@startAsyncTask
                }
                TanxUtUtil.exposeInvokeSuccess(model)
                for (url in model.urls) {
                    val tanxAdMonitorSingleUrlModel = TanxMonitorSingleUrlModel(url)
                    tanxAdMonitorSingleUrlModel.nameSpace = model.nameSpace
                    tanxAdMonitorSingleUrlModel.pid = model.pid
                    tanxAdMonitorSingleUrlModel.macroArgs = model.macroArgs
                    tanxAdMonitorSingleUrlModel.utArgs = model.utArgs
                    tanxAdMonitorSingleUrlModel.duplicateFilterEnable = model.duplicateFilterEnable
                    tanxAdMonitorSingleUrlModel.monitorType = model.monitorType
                    tanxAdMonitorSingleUrlModel.utMonitorType = model.utMonitorType
                    tanxAdMonitorSingleUrlModel.callback = model.callback

                    tanxAdMonitorSingleUrlModel.parent = model
                    asyncSend(tanxAdMonitorSingleUrlModel)
                }
            }
        } catch (e: Exception) {
            TanxUtUtil.exposeInvokeError(model, e.stackTraceToString())
        }

    }

    /**
     * Each commit method overwrites monitorType on the caller's model; only EXPOSE gets
     * success-based deduplication.
     */
    fun commitExposeEvent(
        model: TanxMonitorModel
    ) {
        model.monitorType = TanxMonitorType.EXPOSE
        commitEvent(model)
    }

    fun commitClickEvent(
        model: TanxMonitorModel
    ) {
        model.monitorType = TanxMonitorType.CLICK
        commitEvent(model)
    }

    fun commitInteractEvent(
        model: TanxMonitorModel
    ) {
        model.monitorType = TanxMonitorType.INTERACT
        commitEvent(model)
    }

    /**
     * Restores what syncToFile saved, as a task on the async executor. Decoded models are appended
     * after any already queued, and an undecodable retry cache is deleted.
     */
    private fun readFromFile() {
        if (!config.enableOffline) {
            LogUtil.d(TAG, "readFromFile", "enableOffline is false")
            return
        }
        asyncTaskExecutor.startAsyncTask {
            val retryCacheList = TanxFileUtil.readFromFile("tanx_monitor_retry_cache")
            if (retryCacheList.isNotEmpty()) {
                val models = TanxJsonUtil.decodeMonitorModels(retryCacheList)
                if (models == null) {
                    LogUtil.d(TAG, "readFromFile", "decodeMonitorModels return null, clear file.")
                    TanxFileUtil.deleteFile("tanx_monitor_retry_cache")
                } else {
                    models.forEach {
                        retryQueue.addLast(it)
                    }
                }
            }

            // 读取成功发送url的hash
            val successUrlHashCache = TanxFileUtil.readFromFile("tanx_monitor_success_url_hash")
            if (successUrlHashCache.isNotEmpty()) {
                val set = TanxJsonUtil.decodeStringSet(successUrlHashCache)
                successUrlHashSet.addAll(set)
            }
        }
    }

    /**
     * Copies the queue inside the task and overwrites both cache files, so each write replaces the
     * previous state.
     */
    internal fun syncToFile() {
        if (!config.enableOffline) {
            LogUtil.d(TAG, "syncToFile", "enableOffline is false")
            return
        }
        asyncTaskExecutor.startAsyncTask {
            val models = mutableListOf<TanxMonitorSingleUrlModel>()
            retryQueue.forEach {
                models.add(it)
            }
            val retryCacheList = TanxJsonUtil.encodeMonitorModels(models)
            val successUrlHashCache = TanxJsonUtil.encodeStringSet(successUrlHashSet)

            LogUtil.d(TAG, "syncToFile", "try to write to file")

            TanxFileUtil.writeToFile("tanx_monitor_retry_cache", retryCacheList)
            TanxFileUtil.writeToFile("tanx_monitor_success_url_hash", successUrlHashCache)
        }

    }

    /**
     * 初始化
     */
    fun init(config: TanxMonitorConfig) {
        if (isInit) return
        // 创建异步线程
        asyncTaskExecutor.createContainer("AdMonitorManager", ContainerType.KSerial, 2)
        // 创建主线程
        mainTaskExecutor.createContainer("AdMonitorManagerMain", ContainerType.KMain, 1)
        // Assigned before readFromFile, which reads config.enableOffline.
        this.config = config
        readFromFile()
        // Writes the queue and hash set to file whenever the app moves to the background.
        AppLifecycleManager.addListener(object : IAppLifecycleListener {
            override fun onEnterBackground() {
                syncToFile()
            }

            override fun onEnterForeground() {
            }
        })
        isInit = true
    }

    /**
     * 对外提供一个app进入background的方法
     */
    fun onAppEnterBackground() {
        // Same save as the lifecycle listener, for callers that report backgrounding themselves;
        // it also needs init first.
        syncToFile()
    }

}
