/*
 * Wraps a single VideoView for URL playback. playVideo sets the parsed URI and starts it at once,
 * and pause and play act on that same source. stopVideo calls stopPlayback only while a video is
 * playing.
 */
package com.velvidex.b.base.clip

import android.content.Context
import android.net.Uri
import android.widget.VideoView

class VideoPlayerManager(private val context: Context, private val videoView: VideoView) {

    /**
     * 通过 url 播放视频
     */
    fun playVideo(url: String) {
        val uri = Uri.parse(url)
        videoView.setVideoURI(uri)
        videoView.start()
    }

    /**
     * 停止播放
     */
    fun stopVideo() {
        if (videoView.isPlaying) {
            videoView.stopPlayback()
        }
    }

    /**
     * 暂停播放
     */
    fun pause() {
        videoView.pause()
    }

    /**
     * 播放
     */
    fun play() {
        videoView.start()
    }
}
