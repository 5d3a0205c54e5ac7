package com.elravo.sdk.business.fetchad

import com.elravo.sdk.business.adn.AdnCreator
import com.elravo.sdk.business.adn.adapter.AdAdapter
import com.elravo.sdk.business.config.server.AdnInfo
import com.elravo.sdk.business.engine.AdRequestTask
import com.elravo.sdk.business.fetchad.NoahAds.ad
import com.elravo.sdk.business.fetchad.NoahAds.task
import com.elravo.sdk.business.fetchad.ssp.AdnPriceItem
import com.elravo.sdk.business.fetchad.ssp.SspFetchCoordinator
import com.elravo.api.AdError
import com.elravo.api.RequestInfo
import com.elravo.api.SdkDebugEnvoy
import com.elravo.api.delegate.ISdkDebugDelegator
import com.elravo.remote.ShellAdContext
import com.elravo.sdk.service.ModuleSupportConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How the fetch pipeline picks among its ADN levels (the floor price filter and the coordinator of the levels) and answers the load. */
@RunWith(RobolectricTestRunner::class)
class FetchLevelsTest {
    @Test
    fun adsBelowTheirAdnFloorAreDroppedInTheFilteredPriorityRange() {
        val t = task()
        // the shell's no-op debug tool turns the filter off (disableFloorPriceFilter); a debugger that leaves it on
        SdkDebugEnvoy.attachDebugger(object : ISdkDebugDelegator {
            override fun init(context: ShellAdContext?) {}
            override fun isInit() = true
            override fun disableFloorPriceFilter() = false
        })
        val below = ad(t, 2, 5.0, 95.0, floor = 10.0)
        val above = ad(t, 3, 15.0, 95.0, floor = 10.0)
        val outOfRange = ad(t, 4, 5.0, 1.0, floor = 10.0) // priority outside the default range 90|100: not filtered
        val ads = mutableListOf(below, above, outOfRange)
        val dropped = AdFloorPriceFilter.filterByFloorPrice(t, ads, null)
        SdkDebugEnvoy.attachDebugger(null)
        assertEquals(listOf(below), dropped)
        assertEquals(listOf(above, outOfRange), ads)
    }

    /** A level of the plan: [rank] as SerialFetchAdNode/ParallelFetchAdNode report it; its ads arrive through onAdsLoaded. */
    class Level(t: AdRequestTask, private val rank: Int, l: FetchNodeListener) : AbstractFetchNode(rank, t, l, emptyList()) {
        var ads: List<AdAdapter>? = null
        override fun getSspAdapters() = ads.orEmpty().map { AdnPriceItem(it) }
        override fun fetchAdnAdapters(byFloor: Boolean) = ads.orEmpty()
        override fun startFetch() {}
        override fun isComplete() = ads != null
        override fun onNodeTimeout() {}
        override fun abortNodeImmediately() {}
        override fun setFetchTimeout(timeout: Int) {}
        override fun onNodeFinish() {}
        override fun getReadyCount() = 1
        override fun getFailedCount() = rank
        fun load(vararg a: AdAdapter) { ads = a.toList(); onAdsLoaded(requestEngine, ads) }
    }

    @Test
    fun theFirstLevelIsWaitedForAndItsHighestPriceWins() {
        val t = task()
        var got: List<AdAdapter>? = null
        val c = SspFetchCoordinator(t, object : FetchNodeListener {
            override fun onNodeSuccess(e: AdRequestTask, n: AbstractFetchNode, a: List<AdAdapter>) { got = a }
            override fun onNodeFailed(e: AdRequestTask, n: AbstractFetchNode, err: AdError?) { got = emptyList() }
        })
        val first = Level(t, 1, c)
        val second = Level(t, 2, c)
        c.withAdnNodes(listOf(first, second)).release()
        second.load(ad(t, 5, 30.0, 2.0))
        assertNull(got) // the first level is still fetching
        val high = ad(t, 6, 20.0, 1.0)
        first.load(ad(t, 7, 10.0, 1.0), high)
        assertEquals(listOf(high), got) // one ad asked: the first level's dearer one, before the second level's
    }

    @Test
    fun aResultWaitingForTheMainThreadIsDeliveredAtOnceWhenTheFetchTimesOut() {
        var got: AdError? = null
        val t = task(info = RequestInfo().apply { mustCallbackOnMainThread = true }, callback = object : AdRequestTask.AdLoadCallback {
            override fun onAdLoaded(adAdapters: List<AdAdapter>) {}
            override fun onAdError(adError: AdError) { got = adError }
        })
        t.onAdError(AdError.NO_FILL) // posted to the main thread, which is busy
        assertNull(got)
        t.ensureCallbackDelivered() // the fetch's time-out
        assertEquals(AdError.NO_FILL, got)
    }

    @Test
    fun anAdnWhoseSetUpFailsAnswersWithNoAd() {
        val t = task()
        ModuleSupportConfig.supportedModules = listOf("2") // the SDK loads this ADN's dependencies itself
        var got: Any? = "none"
        AdnCreator.createAdnWithDependencies(AdnInfo(JSONObject().put("adn_id", 2)), t, null) { got = it }
        ModuleSupportConfig.supportedModules = emptyList()
        assertNull(got)
    }
}
