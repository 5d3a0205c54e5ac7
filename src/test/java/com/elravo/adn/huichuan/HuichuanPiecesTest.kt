package com.elravo.adn.huichuan

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.elravo.adn.huichuan.constant.AdErrorCode
import com.elravo.adn.huichuan.view.feed.FeedVideoContainer
import com.elravo.adn.huichuan.view.feed.FeedVideoView
import com.elravo.api.MediaViewInfo
import com.elravo.sdk.business.fetchad.NoahAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Pieces of Huichuan's ads: its error codes' messages and the feed video's lifecycle hook. */
@RunWith(RobolectricTestRunner::class)
class HuichuanPiecesTest {
    @Test
    fun anErrorsDetailDoesNotCarryOverToTheNextError() {
        AdErrorCode.AD_MEMORY_DATA_SLOTAD_NULL.appendMessage("first answer")
        val message = AdErrorCode.AD_MEMORY_DATA_SLOTAD_NULL.appendMessage("second answer").message
        assertFalse(message, "first answer" in message)
        assertEquals("HC memory list null", message.substringBefore('|'))
    }

    @Test
    fun eachFeedVideoOfAnActivityKeepsItsOwnLifecycleHook() {
        NoahAds.task() // the SDK started: its views find their resources
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val videos = List(2) { FeedVideoContainer(activity).apply { setVideoView(FeedVideoView(activity, MediaViewInfo()).apply { setVideoSize(1280, 720, 16.0 / 9) }) } }
        videos.forEach { content.addView(it); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(2, activity.fragmentManager.fragments.size)
        content.removeView(videos[0])
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.fragmentManager.fragments.size) // the other video still hears the activity's pause and resume
    }
}
