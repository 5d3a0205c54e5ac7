package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

// GET and POST answers carry the same envelope: one observer parses them into the callback's type T
inline fun <reified T : Any> NetGetDefaultObserver(callback: INetCallback<T>?, url: String) = NetGetObserver(callback, url, T::class)

/**
 * All four builders create the same NetGetObserver; reified T means the type must be known at the
 * call site.
 */
inline fun <reified T : Any> NetPostDefaultObserver(callback: INetCallback<T>?, url: String) = NetGetObserver(callback, url, T::class)

inline fun <reified T : Any> NetPostBodyObserver(callback: INetCallback<T>?, url: String) = NetGetObserver(callback, url, T::class)

inline fun <reified T : Any> NetPostDefaultBodyObserver(callback: INetCallback<T>?, url: String) = NetGetObserver(callback, url, T::class)
