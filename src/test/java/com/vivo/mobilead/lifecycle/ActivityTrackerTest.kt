package com.vivo.mobilead.lifecycle

import android.app.Activity
import com.vivo.mobilead.manager.AppStateManager
import com.vivo.mobilead.manager.SdkConfigManager
import com.vivo.mobilead.small.ActivityLifecycleDelegate
import com.vivo.mobilead.util.ResourceReleaser
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tracker follows activities through their lifecycle: stack, current activity, foreground state, the small-window delegate, release when none is left. */
@RunWith(RobolectricTestRunner::class)
class ActivityTrackerTest {
    @Test
    fun followsLifecycle() {
        val tracker = ActivityTracker.getInstance()
        // Registering on the application is what feeds the tracker every activity's lifecycle
        // callbacks.
        tracker.register(RuntimeEnvironment.getApplication())
        val events = mutableListOf<String>()
        // Small-window mode is switched on before the delegate is set; the delegate is expected to
        // see every callback.
        SdkConfigManager.getInstance().setSmallEnabled(true)
        tracker.setLifecycleDelegate(object : ActivityLifecycleDelegate {
            override fun onActivityCreated(a: Activity) { events += "created" }
            override fun onActivityStarted(a: Activity) { events += "started" }
            override fun onActivityResumed(a: Activity) { events += "resumed" }
            override fun onActivityPaused(a: Activity) { events += "paused" }
            override fun onActivityStopped(a: Activity) { events += "stopped" }
            override fun onActivityDestroyed(a: Activity) { events += "destroyed" }
        })
        var released = false
        // The releaser should run once the last activity is destroyed.
        ResourceReleaser.add { released = true }
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        // The top activity is named by its simple class name.
        assertEquals("Activity", tracker.topActivityName)
        assertSame(controller.get(), tracker.currentActivity)
        assertTrue(!tracker.isPaused && AppStateManager.getInstance().isForeground)
        controller.pause()
        // Pausing alone is enough to take the app out of the foreground.
        assertTrue(tracker.isPaused && !AppStateManager.getInstance().isForeground)
        controller.stop().destroy()
        assertTrue(tracker.activityStack.isEmpty() && released)
        // Each callback reaches the delegate exactly once, in lifecycle order.
        assertEquals(listOf("created", "started", "resumed", "paused", "stopped", "destroyed"), events)
    }
}
