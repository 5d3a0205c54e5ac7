/*
 * Base for debug pages that build their root view lazily: getView and getBaseView call initView
 * only while mRootView is null, and destroy hands cleanup to the subclass's release.
 */
package com.velvidex.base.debug.page.base

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

abstract class BaseView(val weakActivity: WeakReference<Activity>) {
    var mRootView: ViewGroup? =null
    abstract fun initView()
    open fun getView(): View? {
        if(mRootView ==null)
            initView()
        return mRootView
    }

    fun getBaseView(): BaseView{
        if(mRootView==null)
            initView()
        return this
    }
    /**
     * 检查View 是否对用户可见，而不必检查View是否被其他透明View或者正在标记View所覆盖
     * @return
     */
    fun isVisible(): Boolean {
        // If getView returns null the rect stays all zero, so the method returns false.
        val rect = Rect()
        getView()?.getGlobalVisibleRect(rect)
        if (rect.left == 0 && rect.right == 0 && rect.top == 0 && rect.bottom == 0) {
            //如果View的坐标都是0，那么表示View没有展示到用户面前，表示View不存或为GONE或者INVISIBLE
            return false
        }
        return rect.left != 0 ||
                rect.top != 0
        //只要View的x或y坐标不是0，就可以认为，View展示到了用户面前
    }
    /**
     *干掉所有和此View相关的东西, 堆栈信息.Listener,又或静态常量等.
     *
     */
    abstract fun release()

    fun destroy(){
        release()
    }
}
