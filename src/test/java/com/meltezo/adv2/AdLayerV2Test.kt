package com.meltezo.adv2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.api.CAdSplashData
import com.meltezo.base.sdk.ad.api.CAdVideoData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.callback.AdEventListener
import com.meltezo.base.sdk.ad.callback.SplashAdListener
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.velvidex.app.AppHarness.enterGame
import com.velvidex.app.AppHarness.freshPhone
import com.velvidex.app.AppHarness.loadVideo
import com.velvidex.app.AppHarness.playDiyLock
import com.velvidex.app.AppHarness.runLooper
import com.velvidex.app.AppHarness.sendAwayAndBack
import com.velvidex.app.AppHarness.server
import com.velvidex.app.AppHarness.showVideo
import com.velvidex.b.base.R
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.ad.SplashHotActivity
import com.velvidex.base.library.tool.MStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import standin.Ads

/** The V2 ad layer (sdkInitType 2) from the app's side: MixAdLoader with the agent AdManagerV2 sets, against the ad gateway's stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdLayerV2Test {
    /** The reward placements of ad-gateway.json and their ads' prices (fen); the waterfall's three bid their config's ecpm. */
    private val video = mapOf("gdt-rv-8001" to 1200, "7001" to 1100, "csj-rv-9001" to 1000, "sig-rv-5001" to 2500, "op-rv-1001" to 1800,
        "vv-rv-2001" to 1700, "b-taku-rv-3001" to 1600, "gdt-rv-bid-8002" to 1500, "bd-rv-6001" to 1400, "tanx-rv-4001" to 1300)
    private lateinit var game: Activity

    /** In the game with V2 started as AppFuncImpl.initAdSdk starts it for the lock check's sdkInitType 2; [noFill] placements fail. */
    private fun v2(vararg noFill: String) {
        freshPhone()
        (video + ("gdt-splash-8005" to 900)).forEach { (p, fen) -> Ads.setPrice(p, if (p in noFill) -1 else fen) }
        game = enterGame()
        MixAdManager.setAgent(MixAdManager.AGENT_TYPE_V2).initAdSdk()
        runLooper { server.requests.count { it == "POST /ap-gateway/ap/v1.2/getConfig" } > 1 }
        runLooper(3000) // the caches fill
    }

    private fun bid(d: CAdVideoData<*>) = d.adEntity!!.javaClass.getField("bidResult").get(d.adEntity) as String?

    @Test
    fun rewardVideoLoadsAtItsPriceShowsRewardsAndClosesThroughEachNetwork() {
        v2()
        val shown = mutableSetOf<String>()
        var n = 0
        while (shown != video.keys && n++ < 30) {
            val d = loadVideo()!!
            val pos = d.config.posId
            if (d.adType == 1301) { runLooper(2000); continue } // the in-house floor: the networks' caches are refilling
            assertEquals(pos, video.getValue(pos) / 100.0, d.config.coefEcpm, 0.01)
            val ev = showVideo(game, d)
            runLooper(3000) { "close" in ev }
            assertTrue("$pos $ev", ev.indexOf("show") < ev.indexOf("reward") && ev.last() == "close")
            Ads.setPrice(pos, -1) // its network fills no more: the next load goes to another
            shown += pos
        }
        assertEquals(video.keys, shown)
    }

    @Test
    fun biddingPicksTheHighestPriceAndNotifiesWinAndLoss() {
        v2()
        val d = loadVideo()!!
        assertEquals("sig-rv-5001", d.config.posId) // Sigmob's 25 yuan tops the other bids and the waterfall's 12
        assertEquals(25.0, d.config.coefEcpm, 0.01)
        assertTrue(bid(d)!!.startsWith("win:"))
        // a loser hears the winner's price: Baidu's loss notice through its SDK
        assertTrue(ShadowLog.getLogs().any { "baidu上报" in it.msg && "\"ecpm\":2500" in it.msg })
    }

    @Test
    fun interstitialRendersTheBestPricedAd() {
        v2()
        var got: CAdData<*>? = null
        MixAdLoader.getInstance().loadInsertAd(BaseAdRequestConfig.Builder().setRequestPosId(1006899).setAdPage("test").setAdWidth(303).setAdHeight(163).build(),
            object : AdCallBack<CAdData<*>> {
                override fun onAdLoad(d: CAdData<*>) { got = d }
                override fun onAdFail(msg: String?) {}
            })
        runLooper(8000) { got != null }
        val ad = got!!
        assertEquals(1057, ad.adType) // GDT's template ad: the config's highest (6 yuan)
        var shown = false
        var closed = false
        ad.setAdEventListener(object : AdEventListener {
            override fun onAdShow() { shown = true }
            override fun onAdClose() { closed = true }
            override fun onRenderFail() {}
            override fun onAdClick(view: View?) {}
            override fun onAdSkip() {}
            override fun timeOver() {}
        })
        val box = FrameLayout(game).also { game.addContentView(it, ViewGroup.LayoutParams(600, 400)) }
        MixAdManager.getDelegate(ad.renderType)!!.renderAd(ad, game, box) // as G5AdInsert renders a non-full-screen ad
        runLooper(3000) { shown }
        assertTrue(shown && box.childCount > 0)
        (ad as NativeExpressAD.NativeExpressADListener).onADClosed(ad.adEntity as NativeExpressADView) // the user closes it in GDT's view
        assertTrue(closed)
    }

    @Test
    fun hotSplashShowsOnReturnToTheForeground() {
        v2()
        MStore.putInt("key_open_app_times", 6) // hot splashes come from the sixth open on
        val box = (sendAwayAndBack() as SplashHotActivity).findViewById<ViewGroup>(R.id.layout_splash_container)
        runLooper(5000) { box.childCount > 0 }
        assertTrue(box.childCount > 0)
    }

    @Test
    fun splashFallsToThePlansNextNetworkWhenOneHasNoFill() {
        v2("gdt-splash-8005")
        var got: CAdSplashData<*>? = null
        var shown = false
        val box = FrameLayout(game).also { game.addContentView(it, ViewGroup.LayoutParams(-1, -1)) }
        MixAdLoader.getInstance().loadSplash(game, BaseAdRequestConfig.Builder().setRequestPosId(1006895).setAdPage("splash").setParentView(box).build(),
            object : AdCallBack<CAdSplashData<*>> {
                override fun onAdLoad(d: CAdSplashData<*>) { got = d }
                override fun onAdFail(msg: String?) {}
            })
        runLooper(8000) { got != null }
        assertEquals(1001, got!!.adType) // GDT (9 yuan) fails: CSJ (8) takes over
        got!!.setSplashAdListener(object : SplashAdListener {
            override fun onAdShow() { shown = true }
            override fun onAdClicked() {}
            override fun onAdSkip() {}
            override fun onAdTimeOver() {}
            override fun onError(msg: String?) {}
        })
        got!!.renderSplash(game, box)
        runLooper(3000) { shown }
        assertTrue(shown)
    }

    @Test
    fun inHouseLockVideoIsTheFloorAndPlaysToItsReward() {
        v2(*video.keys.toTypedArray())
        var d: CAdVideoData<*>? = null
        var n = 0
        while (d?.adType != 1301 && n++ < 15) d = loadVideo().also { runLooper(500) } // ads cached before go first
        assertEquals(listOf("show", "complete", "reward", "close"), playDiyLock(game, d!!))
        assertTrue(server.requests.contains("POST /ap-gateway/ap/v1/getLockAreaAd"))
    }
}
