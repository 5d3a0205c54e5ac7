/*
 * Plays a bundled track through one shared MediaPlayer that follows the whole process's foreground
 * state. A process-lifecycle observer resumes playback on start and pauses it on stop. initAndPlay
 * must run first to create the player, and stop releases the player and detaches the observer.
 */
package com.velvidex.base.business.utlis

import android.content.Context
import android.media.MediaPlayer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.velvidex.base.R
import com.velvidex.base.library.tool.stat.MStatNew

object BgmUtils {

    /**
     * Null until initAndPlay succeeds and again after stop. play and pause use safe calls, so they
     * do nothing while it is null.
     */
    private var player: MediaPlayer? = null
    private var observer: DefaultLifecycleObserver? = null

    private fun registerLifecycle() {
        observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                play()
            }

            override fun onStop(owner: LifecycleOwner) {
                pause()
            }
        }
        // ProcessLifecycleOwner reports start and stop for the app as a whole, so music pauses
        // only once no activity is visible.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer!!)
    }

    fun initAndPlay(context: Context?, isUse: Boolean = false) {
        // Playback is off by default, so callers must pass true.
        if (!isUse) return
        if (context == null) return
        try {
            registerLifecycle()
            // The observer is registered before the player exists. An early onStart simply finds
            // no player.
            val mediaPlayer = MediaPlayer.create(context, R.raw.bgm)
            mediaPlayer.setVolume(0.8f, 0.8f)
            player = mediaPlayer
            play()
        } catch (e: Exception) {
            // Failures are reported to stats instead of crashing. This includes create returning
            // null, which makes setVolume throw.
            MStatNew.hitCrash("initAndPlay, ${e.stackTraceToString()}")
            e.printStackTrace()
        }
    }

    private fun play() {
        if (player?.isPlaying == false) player?.start()
    }

    private fun pause() {
        if (player?.isPlaying == true) player?.pause()
    }

    fun stop() {
        try {
            if (player != null) {
                player?.stop()
                player?.release()
                player = null
            }
            if (observer != null) {
                ProcessLifecycleOwner.get().lifecycle.removeObserver(observer!!)
            }
        } catch (e: Exception) {
            MStatNew.hitCrash("stop, ${e.stackTraceToString()}")
            e.printStackTrace()
        }
    }
}
