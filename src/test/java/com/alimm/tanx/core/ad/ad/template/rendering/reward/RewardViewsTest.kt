package com.alimm.tanx.core.ad.ad.template.rendering.reward

import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.alimm.tanx.core.R
import com.alimm.tanx.core.TanxCoreSdk
import com.alimm.tanx.core.config.TanxConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tanxc_try.tanxc_if_2

/** The reward LoadingView shows its GIF and hides; LimitedCache keeps the three newest entries. */
@RunWith(RobolectricTestRunner::class)
class RewardViewsTest {
    @Test
    fun loadingViewShowsAndHides() {
        val context = RuntimeEnvironment.getApplication()
        TanxCoreSdk.init(context, TanxConfig())
        val view = LoadingView(context)
        val image = view.findViewById<ImageView>(R.id.iv_reward_loading)
        // The view starts GONE so that showing it is observable.
        view.visibility = View.GONE
        view.showLoading(true)
        // Runs pending main-thread work before the visibility is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, view.visibility)
        assertNotNull(image.drawable)
        view.showLoading(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun limitedCacheKeepsThreeNewest() {
        // Capacity 4, yet four puts leave three entries: "a", the oldest, is evicted.
        val cache = LimitedCache(4)
        tanxc_for_2.zallenex.cache = cache
        for (k in listOf("a", "b", "c", "d")) cache[k] = tanxc_if_2()
        // Keys stay in insertion order, oldest first.
        assertEquals(listOf("b", "c", "d"), cache.keys.toList())
        assertNull(cache["a"])
        assertNotNull(cache["d"])
    }
}
