package com.elravo.sdk.business.cache

import com.elravo.sdk.business.adn.adapter.AdAdapter
import com.elravo.sdk.business.fetchad.NoahAds.ad
import com.elravo.sdk.business.fetchad.NoahAds.task
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The slot's cache shelf the bid draws on (InsuranceCacheManager: getBidCacheAds, revertAds). */
@RunWith(RobolectricTestRunner::class)
class SlotCacheTest {
    @Test
    fun anAdPutOnTheShelfIsServedOnceUntilItsCacheTimeRunsOut() {
        val t = task()
        val shelf = InsuranceCacheManager.getInstance()
        shelf.getAds(t, 2) // the shelf's classes loaded before the clock matters
        // a reward ad counts while 10 min (noah_extral_validity_reward) of its cache time remain: 602 s cached = 2 s on the shelf
        val ad = ad(t, 2, 15.0, 1.0, cacheMs = 602_000)
        shelf.recycleAds(listOf(ad), -1)
        // The same instance that was recycled comes back.
        assertEquals(listOf(ad), shelf.getAds(t, 2))
        assertEquals(emptyList<AdAdapter>(), shelf.getAds(t, 2)) // served: off the shelf
        // A second ad with the same 2 s on the shelf. The wait below outlasts that by 100 ms.
        shelf.recycleAds(listOf(ad(t, 3, 15.0, 1.0, cacheMs = 602_000)), -1)
        Thread.sleep(2100) // the code reads System.currentTimeMillis: real time has to pass
        assertEquals(emptyList<AdAdapter>(), shelf.getAds(t, 2))
    }
}
