/*
 * Reports monitor lifecycle events through the user tracker held in TanxMonitorManager's config.
 * Most reporters pick an event name from the model's monitorType, start from the model's toUTMap()
 * result, add keys for that call and the optional utMonitorType, then hand the map to commit. The
 * request success and fail reporters also invoke the model's callback after tracking, so the
 * callback runs once the event has been committed.
 */
package com.pririrex.monitor.utils

import com.pririrex.monitor.TanxMonitorManager
import com.pririrex.monitor.model.TanxMonitorModel
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel
import com.pririrex.monitor.model.TanxMonitorType

object TanxUtUtil {

    /**
     * Every event goes out under the fixed "TanxMonitor" name and the configured utEventId, with
     * null for the two middle arguments; map values may themselves be null.
     */
    fun commit(eventName: String, args: Map<String, String?>) {
        val manager = TanxMonitorManager
        manager.config.userTracker.track("TanxMonitor", manager.config.utEventId, eventName, null, null, args)
    }

    fun exposeStartRequest(model: TanxMonitorModel, host: String, urlHash: String) {
        // CLICK and EXPOSE get their own names, and every other monitorType falls through to the
        // interact name.
        val eventName = when (model.monitorType) {
            TanxMonitorType.CLICK -> "tanx_click_request"
            TanxMonitorType.EXPOSE -> "tanx_expose_request"
            else -> "tanx_interact_request"
        }
        commit(
            eventName, model.toUTMap().apply {
                this["host"] = host
                this["url_hash"] = urlHash
            }.apply {
                model.utMonitorType?.let {
                    this["utMonitorType"] = it
                }
            }
        )
    }

    fun exposeRequestSuccess(model: TanxMonitorSingleUrlModel, host: String, urlHash: String) {
        val eventName = when (model.monitorType) {
            TanxMonitorType.CLICK -> "tanx_click_request_success"
            TanxMonitorType.EXPOSE -> "tanx_expose_request_success"
            else -> "tanx_interact_request_success"
        }
        commit(
            eventName, model.toUTMap().apply {
                this["host"] = host
                this["url_hash"] = urlHash
                // The retry flag is sent as text, so a retried request can be told apart from a
                // first attempt.
                this["isRetry"] = model.isRetry.toString()
            }.apply {
                model.utMonitorType?.let {
                    this["utMonitorType"] = it
                }
            }
        )
        // Runs after commit and only when a callback is set; it receives the same model that was
        // reported.
        model.callback?.success(model)
    }

    fun exposeRequestFail(model: TanxMonitorSingleUrlModel, host: String, urlHash: String) {
        val eventName = when (model.monitorType) {
            TanxMonitorType.CLICK -> "tanx_click_request_fail"
            TanxMonitorType.EXPOSE -> "tanx_expose_request_fail"
            else -> "tanx_interact_request_fail"
        }
        commit(
            eventName, model.toUTMap().apply {
                this["host"] = host
                this["url_hash"] = urlHash
                this["isRetry"] = model.isRetry.toString()
                // Only the fail event carries the handled URL itself, alongside its hash.
                this["url"] = model.handledUrl
            }.apply {
                model.utMonitorType?.let {
                    this["utMonitorType"] = it
                }
            }
        )
        model.callback?.fail(model)
    }

    fun exposeRequestDuplicated(model: TanxMonitorModel) {
        // This name is built from monitorType's toString() text rather than a when branch, so it
        // covers any type value without a fallback case.
        val eventName = "tanx_request_duplicated_${model.monitorType}"
        // No host or hash is added here, only the model's own map and the optional utMonitorType.
        commit(
            eventName, model.toUTMap().apply {
                model.utMonitorType?.let {
                    this["utMonitorType"] = it
                }
            }
        )
    }

    fun exposeInvokeSuccess(model: TanxMonitorModel) {
        val eventName = when (model.monitorType) {
            TanxMonitorType.CLICK -> "tanx_click_invoke_success"
            TanxMonitorType.EXPOSE -> "tanx_expose_invoke_success"
            else -> "tanx_interact_invoke_success"
        }
        commit(
            eventName, model.toUTMap().apply {
                model.utMonitorType?.let {
                    this["utMonitorType"] = it
                }
            }
        )
    }

    fun exposeInvokeError(model: TanxMonitorModel, errMsg: String) {
        val eventName = when (model.monitorType) {
            TanxMonitorType.CLICK -> "tanx_click_invoke_error"
            TanxMonitorType.EXPOSE -> "tanx_expose_invoke_error"
            else -> "tanx_interact_invoke_error"
        }
        commit(
            eventName, model.toUTMap().apply {
                // Invoke errors and invalid-URL events both carry the caller's message under the
                // errorMsg key.
                this["errorMsg"] = errMsg
            }.apply {
                model.utMonitorType?.let {
                    this["utMonitorType"] = it
                }
            }
        )
    }

    fun exposeInvalidUrl(model: TanxMonitorModel, errMsg: String) {
        val eventName = when (model.monitorType) {
            TanxMonitorType.CLICK -> "tanx_click_invalid_url"
            TanxMonitorType.EXPOSE -> "tanx_expose_invalid_url"
            else -> "tanx_interact_invalid_url"
        }
        commit(
            eventName, model.toUTMap().apply {
                this["errorMsg"] = errMsg
            }.apply {
                model.utMonitorType?.let {
                    this["utMonitorType"] = it
                }
            }
        )
    }
}
