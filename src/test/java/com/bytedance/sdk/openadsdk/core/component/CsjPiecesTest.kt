package com.bytedance.sdk.openadsdk.core.component

import android.os.Looper
import com.bytedance.sdk.openadsdk.adapter.splash.load.SplashAdSlot
import com.bytedance.sdk.openadsdk.adapter.splash.material.SplashMaterialHolder
import com.bytedance.sdk.openadsdk.api.slot.model.AdSlotParams
import com.bytedance.sdk.openadsdk.core.SdkGlobals
import com.bytedance.sdk.openadsdk.core.component.reward.RewardAdModel
import com.bytedance.sdk.openadsdk.core.component.reward.loader.RewardLoadListener
import com.bytedance.sdk.openadsdk.core.component.reward.loader.RewardSelector
import com.bytedance.sdk.openadsdk.core.component.reward.loader.RewardVideoLoader
import com.bytedance.sdk.openadsdk.core.component.splash.model.*
import com.bytedance.sdk.openadsdk.core.load.strategy.*
import com.bytedance.sdk.openadsdk.core.model.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** CSJ's splash models pick the display type from the material; the reward loader answers with a filled reward ad; the selector follows the type settings. */
@RunWith(RobolectricTestRunner::class)
class CsjPiecesTest {
    /**
     * Builds one 720×1280 video of 4096 bytes under cache key "k1". Only media type, end card and
     * zoom vary.
     */
    private fun ad(media: Int, endCard: String?, zoom: Int) = AdInfo().apply {
        mediaType = media; endCardContent = endCard; videoZoomInfo = VideoZoomInfo(zoom); isAutoPlay = true
        videoList = listOf(VideoItem("http://v/1.mp4", "k1", 720, 1280, 4096))
    }

    @Test
    fun splashModels() {
        // Media type 2 with an end card and zoom 2 gives a video material; the true flag makes it
        // a template.
        val video = SplashMaterialInfo(ad(2, "<html/>", 2), true)
        assertTrue(video.isTemplate && video.isVideoAd && video.isAutoPlay)
        assertEquals("http://v/1.mp4", video.videoInfo.url)
        assertEquals(listOf(720, 1280, 4096), listOf(video.materialWidth, video.materialHeight, video.videoSize))
        assertEquals("k1", video.videoCache.key)
        // Zoom 0 gives display type 1. Building the material also rewrites this AdInfo's mediaType
        // from 2 to 1, which the next check shows.
        val zoomNone = ad(2, "<html/>", 0)
        assertEquals(1, SplashMaterialInfo(zoomNone, false).displayType)
        assertEquals(1, zoomNone.mediaType)
        // Without an end card the display type is also 1, even with zoom 2.
        assertEquals(1, SplashMaterialInfo(ad(2, null, 2), false).displayType)

        val info = ad(1, null, 0)
        val native = SplashNativeAdModel(AdResult(listOf(info)), true)
        val request = SplashAdRequest(info, true).apply { setInterrupted(true); timeoutMillis = 3000 }
        val context = SplashRequestContext(RuntimeEnvironment.getApplication(), "slot", native, request, SplashAdSlot("src"))
        assertTrue(context.isPreloaded && request.isInterrupted && request.isForceLoad)
        // The context hands out the request's own AdInfo, not a copy.
        assertSame(info, context.adInfo)
        // The source id comes from the slot even with an empty response and a null third argument.
        assertEquals("src", SplashLoadParams(SplashAdSlot("src"), AdResponse(emptyList()), null).sourceId)
        val wrapper = SplashCacheWrapper(true, SplashMaterialHolder("/m.png")).apply { isReady = true }
        assertTrue(wrapper.isCached && wrapper.isReady)
        assertEquals("/m.png", wrapper.materialHolder.path)
    }

    @Test
    fun rewardLoaderAndSelector() {
        // The globals have to be initialised before the loader is used.
        SdkGlobals.init(RuntimeEnvironment.getApplication())
        var loaded: RewardAdModel? = null
        RewardVideoLoader.getInstance().requestReward(AdSlotParams("code1"), "u1", 5, object : RewardLoadListener {
            override fun onLoaded(ad: RewardAdModel) { loaded = ad }
            override fun onError(code: Int, msg: String) = fail(msg)
        })
        // onLoaded is reached only once the main looper is idled, so loaded is read after this.
        shadowOf(Looper.getMainLooper()).idle()
        val ad = loaded!!
        // Asked for 5, the filled ad reports rewardAmount 6 and state 1.
        assertEquals(listOf(6, 1), listOf(ad.ad.rewardAmount, ad.state))
        assertEquals("u1", ad.ad.userId)
        // Expiry lies more than 10,000,000 ms (about 2.8 h) ahead.
        assertTrue(ad.isPreload && ad.expireTime > System.currentTimeMillis() + 10_000_000L)

        // With type config off, both flag pairs give the fallback strategy.
        assertTrue(RewardSelector.selectStrategy(true, true) is FallbackLoadStrategy)
        assertTrue(RewardSelector.selectStrategy(true, false) is FallbackLoadStrategy)
        // These settings are global. Once the config is on and type 7 is set to (true, 0), the
        // same call gives the video strategy.
        SdkGlobals.getSettings().isTypeConfigEnabled = true
        AdTypeSettings.put(7, AdTypeSettings.Setting(true, 0))
        assertTrue(RewardSelector.selectStrategy(true, false) is VideoLoadStrategy)
        // Type 8 set to (true, 5) makes the (false, false) call pick the alt strategy for type 8.
        AdTypeSettings.put(8, AdTypeSettings.Setting(true, 5))
        val alt = RewardSelector.selectStrategy(false, false)
        assertTrue(alt is AltLoadStrategy && alt.adType == 8)
    }
}
