package splash

import android.os.Looper
import android.view.ViewStub
import android.widget.FrameLayout
import com.alimm.tanx.core.R
import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashInteractionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.SplashAdUtil
import java.time.Duration

/** The splash count-down finishes the ad once its time has run, not counting the time the window lost focus. */
@RunWith(RobolectricTestRunner::class)
class SplashTemplateTest {
    @Test
    fun countDownFinishesTheAd() {
        val context = RuntimeEnvironment.getApplication()
        // The template looks up its ViewStub by this id in the parent, so the parent has to hold
        // it.
        val parent = FrameLayout(context).apply { addView(ViewStub(context).apply { id = R.id.xadsdk_splash_ad_stub_default }) }
        var finished = 0
        val util = SplashAdUtil().apply { listener = ITanxSplashInteractionListener { finished++ } }
        val template = SplashTemplate(util, context, parent, null)
        // A 3000 ms count-down.
        template.start(3000)
        assertEquals(R.id.xadsdk_splash_ad_stub_default, template.templateViewStub.id)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(1000))
        // After 1000 ms the focus is lost, so the next 5 s are not counted and 2000 ms remain.
        WindowFocusListener(template).onWindowFocusChanged(false)
        looper.idleFor(Duration.ofSeconds(5))
        assertFalse(util.countDownFinished)
        WindowFocusListener(template).onWindowFocusChanged(true)
        // 1000 + 1900 = 2900 ms counted: not finished yet.
        looper.idleFor(Duration.ofMillis(1900))
        assertEquals(0, finished)
        // 2900 + 200 = 3100 ms passes 3000: finished, and the listener is called exactly once.
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(util.countDownFinished)
        assertEquals(1, finished)
    }
}
