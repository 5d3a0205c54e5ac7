package com.meltezo.adv2

import android.app.Activity
import android.os.Looper
import android.view.View
import com.elravo.adn.huichuan.view.rewardvideo.HCRewardVideoActivity
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService
import com.meltezo.adv2.model.cache.bidding.ali.AliBidReqService
import com.velvidex.app.AppHarness.enterGame
import com.velvidex.app.AppHarness.freshNoah
import com.velvidex.app.AppHarness.freshPhone
import com.velvidex.app.AppHarness.loadVideo
import com.velvidex.app.AppHarness.next
import com.velvidex.app.AppHarness.pausedFor
import com.velvidex.app.AppHarness.pointNoahAt
import com.velvidex.app.AppHarness.runLooper
import com.velvidex.app.AppHarness.server
import com.velvidex.app.AppHarness.showVideo
import com.velvidex.b.base.ad.MixAdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import standin.AdGateway
import standin.Ads
import standin.NoahServer

/** A Noah ("Ali", adType 1104) reward video through the V2 layer, Noah's pipeline and Huichuan, against their stand-ins. */
@RunWith(RobolectricTestRunner::class)
class NoahRewardVideoTest {
    private val others = listOf("gdt-rv-8001", "7001", "csj-rv-9001", "sig-rv-5001", "op-rv-1001", "vv-rv-2001", "b-taku-rv-3001",
        "gdt-rv-bid-8002", "bd-rv-6001", "tanx-rv-4001")
    private lateinit var game: Activity

    /** In the game with V2 and Noah started; of the other networks only [fill] have ads (at their prices, fen). */
    private fun v2(vararg fill: Pair<String, Int>, hcFails: Boolean = false) {
        freshPhone()
        AdGateway.noah = true
        server.hc.failWith = if (hcFails) 500 else 0
        // Placements not listed in fill get -1, meaning no fill.
        others.forEach { Ads.setPrice(it, fill.toMap()[it] ?: -1) }
        pointNoahAt(NoahServer.configUrl(server.port()))
        game = enterGame()
        freshNoah()
        MixAdManager.setAgent(MixAdManager.AGENT_TYPE_V2).initAdSdk()
        runLooper { server.requests.count { it == "POST /ap-gateway/ap/v1.2/getConfig" } > 1 }
        runLooper(5000) // the caches fill, Noah's through its config and Huichuan
    }

    private fun bidResults() = ShadowLog.getLogs().map { it.msg }.filter { "ev_ac=ad_bid_result_outer" in it }

    @Test
    fun rewardVideoLoadsAtHuichuansPriceAndItsWinReachesNoahAndHuichuan() {
        v2()
        val d = loadVideo()!!
        assertEquals(1104, d.adType)
        assertEquals(13.0, d.config.coefEcpm, 0.01) // huichuan.json's 1300 fen
        // result=1 marks the winning bid report. Huichuan's 1300 fen is the outer price.
        assertTrue(bidResults().toString(), bidResults().any { "result=1" in it && "outer_price=1300" in it })
        // Exactly one win notice reaches Huichuan, carrying 1300 as its price.
        assertEquals(listOf("1300"), server.hc.hits("win").map { it.substringAfter("price=") })
    }

    /**
     * Finds the view by content description. single() fails unless exactly one view matches the
     * label.
     */
    private fun tap(a: Activity, label: String) =
        ArrayList<View>().also { a.window.decorView.findViewsWithText(it, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single().performClick()

    @Test
    fun rewardVideoShowsInHuichuansPlayerRewardsAndClosesWithItsTracking() {
        v2()
        val ev = showVideo(game, loadVideo()!!)
        // showVideo started Huichuan's player. next() brings it up over the game.
        val player = next() as HCRewardVideoActivity
        runLooper(1000) { "show" in ev }
        tap(player, "cta")
        pausedFor(16) // sent away: the video and its count-down wait
        // The 16 s spent paused must not count toward the video, so there is no reward yet.
        assertFalse("reward" in ev)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)) // past the video's 15 s
        tap(player, "close")
        runLooper(3000) { "close" in ev && server.hc.hits("click").isNotEmpty() }
        assertEquals(listOf("show", "click", "complete", "reward", "close"), ev)
        // The same ad counts one impression and one click, however many callbacks fired.
        assertEquals(1, server.hc.hits("impression").size)
        assertEquals(1, server.hc.hits("click").size)
    }

    @Test
    fun aHigherPricedNetworkWinsAndNoahHearsOfTheLoss() {
        v2("sig-rv-5001" to 2500)
        val sig = loadVideo()!!
        assertEquals("sig-rv-5001", sig.config.posId) // Sigmob's 25 yuan tops Huichuan's 13
        // The cached Noah bid that lost to Sigmob.
        val ali = BiddingCacheService.getInstance().bidDataList.first { it.adType == 1104 }
        AliBidReqService.aliLost(ali, sig, true, "bj") // as the layer does when it drops a cached loser
        // result=0 marks the loss report, which carries the winner's 2500 fen.
        assertTrue(bidResults().toString(), bidResults().any { "result=0" in it && "win_price=2500" in it })
    }

    @Test
    fun huichuanFailingFallsBackToAnotherNetwork() {
        // Huichuan answers 500, so Noah has no ad. CSJ at 1000 fen is the only other network that
        // fills.
        v2("csj-rv-9001" to 1000, hcFails = true)
        val d = loadVideo()!!
        server.hc.failWith = 0
        assertEquals("csj-rv-9001", d.config.posId) // CSJ's 10 yuan: Huichuan's 13 is not there
        assertTrue(ShadowLog.getLogs().any { "ali onAdError 1104" in it.msg }) // Noah's answer: Huichuan's error
    }
}
