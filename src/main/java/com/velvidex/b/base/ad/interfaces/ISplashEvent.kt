/*
 * Callback contract a splash ad uses to report that it was dismissed or clicked.
 */
package com.velvidex.b.base.ad.interfaces

abstract class ISplashEvent {
    abstract fun dismiss()

    abstract fun click()
}
