/*
 * Holds one shared cache of clip video items fetched through MNet and hands them out in rotation.
 * initData starts the request. On success, initVideo appends every returned item to cacheList.
 * getCacheVideo reads cacheList at index and advances it, wrapping to the start. getCacheVideo
 * returns null until a fetch has added items.
 */
package com.velvidex.b.base.clip

import com.velvidex.base.business.net.bean.ClipVideoData
import com.velvidex.base.business.net.bean.ClipVideoDataItem
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.log.MLog

/**
 * 加载假广告视频
 */
class LoadClipAd private constructor() {

    private val TAG = "LoadClipAd"

    // 视频缓存集合
    private val cacheList = ArrayList<ClipVideoDataItem>()

    // 索引
    private var index = 0

    companion object {
        fun instance() = Holder.instance
    }

    /**
     * 通过内部类方式创建单例
     */
    private object Holder {
        val instance = LoadClipAd()
    }


    /**
     * 初始化数据
     */
    fun initData() {
        MNet.getClipData(object : MCallbackNet<ClipVideoData> {
            // 成功
            override fun onSuccess(result: ClipVideoData) {
                MLog.d(TAG, "获取假广告成功：$result")
                initVideo(result)
            }

            // 失败
            override fun onFailed(errorCode: Int, errorInfo: String) {
                MLog.d(TAG, "获取假广告失败：$errorCode, $errorInfo")
            }
        })
    }

    /**
     * 初始化视频
     */
    private fun initVideo(clipVideoData: ClipVideoData?) {
        if (clipVideoData == null) return
        val list = clipVideoData.list
        MLog.d(TAG, "缓存的视频: $list")
        if (list.isEmpty()) return
        // Appends rather than replaces, so each extra initData call adds the same items again.
        cacheList.addAll(list)
    }

    /**
     * 获取缓存视频
     */
    fun getCacheVideo(): ClipVideoDataItem? {
        // With three cached items, successive calls return items 0, 1, 2, then 0 again.
        if (index >= cacheList.size) {
            index = 0
        }
        if (cacheList.isEmpty()) {
            return null
        }
        val v = cacheList[index]
        index += 1
        return v
    }

}
