package com.heytap.lib.a

import android.os.Build
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The route data is the fields joined by \u0001 after a version 1, in Base64. */
@RunWith(RobolectricTestRunner::class)
class RouteDataTest {
    @Test
    fun encodesRoute() {
        // The arguments (tag1, x, push, ch) come back ordered as version 1, third, first, model,
        // brand, second, fourth.
        val raw = String(Base64.decode(a.a("tag1", "x", "push", "ch"), Base64.NO_WRAP))
        assertEquals(listOf("1", "push", "tag1", Build.MODEL, Build.BRAND, "x", "ch"), raw.split('\u0001'))
    }
}
