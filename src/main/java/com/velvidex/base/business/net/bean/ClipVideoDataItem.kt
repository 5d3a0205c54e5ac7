/*
 * One clip: video URL and duration, defaulting to empty and zero.
 */
package com.velvidex.base.business.net.bean

data class ClipVideoDataItem(
    var duration: Long = 0,
    var videoUrl: String = ""
)
