/*
 * Owns the debug plugin's overlay. init() inflates the root layout without a parent and wires its
 * draggable button to open the tab page. The page is built for the current top activity and kept
 * until a different activity, by class name or by instance, asks for it. Its visibility callback
 * hides the button while the page shows. release() tears down the page and tab state and detaches
 * the root view.
 */
package com.velvidex.base.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.debug.page.DebugBasePage
import com.velvidex.base.debug.page.TabID
import com.velvidex.base.debug.page.wiget.DragFloatButton
import com.velvidex.base.library.callback.MCallBackResult
import java.lang.ref.WeakReference

class DebugManager {
    private var floatButton: DragFloatButton? = null
    private var mRootView: ViewGroup? = null

    private var debugBasePage: DebugBasePage? = null
    private var activityName: String = ""
    /**
     * A WeakReference does not keep the activity reachable, so caching the page does not hold a
     * finished activity.
     */
    private var activityRef: WeakReference<Any>? = null

    fun init(): DebugManager {
        mRootView = LayoutInflater.from(BaseApp.instance).inflate(
            R.layout.debug_plugin_page_main_layout,
            null
        ) as ViewGroup
        mRootView?.let { rootView ->
            floatButton = rootView.findViewById(R.id.debug_plugin_drag_btn)
            floatButton?.setOnClickListener {
                showPage()
            }
        }
        return this
    }

    private fun showPage() {
        BaseApp.topActivity?.let {
            // Rebuilds when the class name or the instance differs. For example, a recreated
            // activity of the same class is a new instance and gets a new page. Otherwise the
            // existing page is reused and only toggled.
            if (activityName != it.javaClass.simpleName || activityRef?.get() !== it) {
                activityName = it.javaClass.simpleName
                activityRef = WeakReference(it)
                debugBasePage = DebugTabPage(WeakReference(it)).apply {
                    setPageVisibleCallback(object : MCallBackResult<Boolean> {
                        override fun onResult(result: Boolean) {
                            if (result) {
                                TabID.getCurrentTabID().let { currentTabID ->
                                    TabID.setCurrentTabID(currentTabID)
                                }
                            }
                            floatButton?.visibility =
                                if (result) View.GONE else View.VISIBLE
                        }
                    })
                }
                debugBasePage?.initView()
            }
            debugBasePage?.showOrHide()
        }

    }

    fun getRootView(): View? {
        return mRootView
    }

    fun release() {
        TabID.release()
        debugBasePage?.release()
        mRootView?.let {
            (it.parent as ViewGroup?)?.removeView(it)
        }
        mRootView = null
        debugBasePage = null
    }
}
