/*
 * Groups clip video items with a type code and total count.
 */
package com.velvidex.base.business.net.bean

data class ClipVideoData(
    var dsp: String = "",
    var videoType: Int = 0,
    var totalCount: Int = 0,
    var list: ArrayList<ClipVideoDataItem> = ArrayList()
)
