package com.meltezo.adsdkgroup

import com.meltezo.base.sdk.ad.api.CAdVideoData
import com.velvidex.app.AppHarness.enterGame
import com.velvidex.app.AppHarness.freshPhone
import com.velvidex.app.AppHarness.loadVideo
import com.velvidex.app.AppHarness.playDiyLock
import com.velvidex.app.AppHarness.runLooper
import com.velvidex.app.AppHarness.server
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Ads

/**
 * The V1 ad layer (the lock check's default sdkInitType 1) from the app's side: MixAdLoader with AdManagerV1's agent.
 * Its reward video, interstitial and hot splash are GameBridgeTest's (from the game's calls); here what only V1's own classes do.
 */
@RunWith(RobolectricTestRunner::class)
class AdLayerV1Test {
    @Test
    fun inHouseLockVideoIsTheFloorAndPlaysToItsReward() {
        freshPhone()
        // Every network placement gets price -1, so none fills and only the in-house lock video
        // (adType 1301) is left to load.
        listOf("gdt-rv-8001", "7001", "csj-rv-9001", "sig-rv-5001", "op-rv-1001", "vv-rv-2001", "b-taku-rv-3001", "gdt-rv-bid-8002",
            "bd-rv-6001", "tanx-rv-4001").forEach { Ads.setPrice(it, -1) } // no network fills
        val game = enterGame()
        runLooper { server.requests.contains("POST /ap-gateway/ap/v1.2/getConfig") }
        runLooper(3000)
        var d: CAdVideoData<*>? = null
        var n = 0
        // At most 15 loads, each followed by 500 ms of looper, until a 1301 ad comes. If none
        // comes in time, d is whatever the last load gave, and d!! fails on null.
        while (d?.adType != 1301 && n++ < 15) d = loadVideo().also { runLooper(500) } // ads cached before go first
        assertEquals(listOf("show", "complete", "reward", "close"), playDiyLock(game, d!!))
    }
}
