/*
 * Runs an Observable's work on the IO scheduler and delivers its events on Android's main thread.
 * The synchronous RxJava2 call adapter runs each request on the thread that subscribes, which here
 * is an IO thread.
 */
package com.velvidex.base.library.net.base

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @function 网络请求切换类
 * @method rx 为service方法切换线程
 */
object RxUtil {

    /**
     * 子线程运行，主线程回调，整个管道调用一次即可
     */
    fun <T> rx(observable: Observable<T>, observer: Observer<in T>) {
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

}
