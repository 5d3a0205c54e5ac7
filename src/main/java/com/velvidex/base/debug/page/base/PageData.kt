/*
 * Pairs a tab title and type code with the page's view.
 */
package com.velvidex.base.debug.page.base

open class PageData(var name: String,
                    var baseView: BaseView,
                    var type: Int = 1
)
