/*
 * Process-wide entry point that decides when the debug overlay appears and attaches it to the top
 * activity. Showing requires a stored switch that defaults to the build's debug flag. The switch
 * can also be turned on after fifteen calls and a password dialog. destroyDebugPlugin() drops the
 * manager, so the next show builds a fresh one.
 */
package com.velvidex.base.debug

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.MStore

class DebugPlugin {
    private var debugManager: DebugManager? = null
    private val handler = Handler(Looper.getMainLooper())
    private val configDelegate = lazy { DebugConfig.Builder().builder() }
    fun getConfig(): DebugConfig {
        return configDelegate.value
    }

    private var frequentlyClickCount = 0
    fun showDebugPluginByFrequentlyClick(activity: Activity) {
        // The count is shared across activities and resets at 15, so the 30th call opens the
        // dialog again.
        if (++frequentlyClickCount == 15) {
            frequentlyClickCount = 0
            DebugPasswordDialog(activity).setListener(object : MCallBackResult<Boolean> {
                override fun onResult(result: Boolean) {
                    if (result) {
                        MStore.putBoolean("key_debug_show_manual_switch", true)
                        showDebugPlugin()
                    }
                }

            }).show()
        }
    }

    fun showDebugPlugin(delayShowTimes: Long = 0) {
        if (MStore.getBoolean(
                "key_debug_show_manual_switch", BaseApp.isDebug()
            )
        ) {
            handler.postDelayed({
                if (debugManager == null) {
                    debugManager = DebugManager().init()
                }
                // A view can have only one parent, so it is removed from the previous activity's
                // content before being added here. If no top activity exists, it stays detached.
                debugManager?.getRootView()?.let { rootView ->
                    val rootGroup =
                        BaseApp.topActivity?.findViewById<ViewGroup>(android.R.id.content)
                    (rootView.parent as ViewGroup?)?.removeView(rootView)
                    rootGroup?.addView(rootView)
                }
            }, delayShowTimes)

        }
    }

    fun destroyDebugPlugin() {
        debugManager?.release()
        debugManager = null
    }

    companion object {
        val instance: DebugPlugin by lazy { DebugPlugin() }
    }
}
