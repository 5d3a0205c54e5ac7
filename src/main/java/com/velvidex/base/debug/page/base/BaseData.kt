/*
 * Holds the view-type code each list item carries, defaulting to content.
 */
package com.velvidex.base.debug.page.base

open class BaseData @JvmOverloads constructor(var type:Int = CONTENT_TYPE){
    companion object{
        const val CONTENT_TYPE = 1//内容
        const val FOOTER_TYPE  = 2//底部
        const val HEADER_TYPE  = 3//头部
        const val EMPTY        = 4//空数据
    }
}
