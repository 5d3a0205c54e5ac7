package com.meltezo.adv2

import com.elravo.sdk.business.cache.RealTimeConfig
import com.elravo.sdk.business.config.server.AdnInfo
import com.elravo.sdk.service.SdkConfigContext
import com.velvidex.app.AppHarness.enterGame
import com.velvidex.app.AppHarness.freshNoah
import com.velvidex.app.AppHarness.freshPhone
import com.velvidex.app.AppHarness.pointNoahAt
import com.velvidex.app.AppHarness.runLooper
import com.velvidex.app.AppHarness.server
import com.velvidex.b.base.ad.MixAdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import standin.AdGateway
import standin.NoahServer

/** Noah as the V2 layer starts it when the gateway's config names it (app key ali-30007, reward-bid slot ali-rv-3001). */
@RunWith(RobolectricTestRunner::class)
class NoahConfigTest {
    /**
     * The reward-bid slot that ali-30007's config names; every check below is keyed on it.
     */
    private val slot = "ali-rv-3001"
    private fun store() = SdkConfigContext.getAdContext().serverConfig

    /** V2 started as in AdLayerV2Test; its bid cache then asks Noah for the slot's reward video: the slot's first config fetch. */
    private fun v2Noah(configUrl: String) {
        freshPhone()
        pointNoahAt(configUrl)
        enterGame()
        // Noah named only in the config of this start: the login's start, a second before it, fetches nothing into a store this one replaces
        AdGateway.noah = true
        freshNoah()
        MixAdManager.setAgent(MixAdManager.AGENT_TYPE_V2).initAdSdk()
        runLooper { server.requests.count { it == "POST /ap-gateway/ap/v1.2/getConfig" } > 1 }
    }

    @Test
    fun noahFetchesTheSlotConfigFromItsServerAndStoresIt() {
        v2Noah(NoahServer.configUrl(server.port()))
        val asked = { server.noah.requests.toSet() }
        // Waits for both: the slot's config stored, and the request for the real-time config that
        // follows the slot answer.
        runLooper { store().hasSlotConfig(slot) && "POST /realtime_config" in asked() }
        // the slot's config, then the real-time config at the URL the answer's global config gives: this stand-in
        assertTrue(asked().toString(), asked().containsAll(listOf("POST /mediations slot=$slot", "POST /realtime_config")))
        RealTimeConfig.getInstance().clear() // read the slot's stored config, not the real-time answer's copy
        // The first adn of the slot's first stored config.
        val adn = AdnInfo(store().getSlotConfigs(slot).getJSONObject(0).getJSONArray("adns").getJSONObject(0))
        assertEquals("hc-rv-3001" to 1, adn.placementId to adn.adnId) // Huichuan's placement, as noah.json lists it
        assertEquals(6, store().getSlotStatus(slot)) // the slot's ad type: reward video
    }

    @Test
    fun unreachableConfigServerTriesTheBackupThenFailsTheLoadWithTheConfigError() {
        // Nothing listens on port 1, so both the main request and the backup request fail with a
        // network error.
        v2Noah("https://noah.lgkc.test:1/mediations") // a closed port
        val logs = { ShadowLog.getLogs().map { it.msg } }
        val error = "ali onAdError 1104@code1014@msgrequest config fail by net error" // what the app's listener hears
        runLooper { logs().any { error in it } }
        // Keeps the logged paths on the unreachable host, without their query. The backup is the
        // main path plus "_bk", as pointNoahAt writes it.
        val tried = logs().filter { "url:https://noah.lgkc.test:1/" in it }.map { it.substringAfter(":1/").substringBefore('?') }
        assertEquals(listOf("mediations", "mediations_bk"), tried)
        assertTrue(logs().any { error in it })
        // A failed fetch stores no config for the slot.
        assertFalse(store().hasSlotConfig(slot))
    }
}
