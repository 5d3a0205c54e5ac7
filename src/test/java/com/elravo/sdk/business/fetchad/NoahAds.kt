package com.elravo.sdk.business.fetchad

import android.app.Activity
import com.elravo.api.GlobalConfig
import com.elravo.api.NoahSdkConfig
import com.elravo.api.RequestInfo
import com.elravo.sdk.business.ad.AdnProductImpl
import com.elravo.sdk.business.adn.adapter.AdAdapter
import com.elravo.sdk.business.adn.adapter.RewardAdAdapter
import com.elravo.sdk.business.config.server.AdnInfo
import com.elravo.sdk.business.engine.AdRequestTask
import com.elravo.sdk.remote.RemoteNoahSdk
import com.elravo.sdk.service.SdkConfigContext
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The Noah core started as NoahSdk.init starts it, a reward request task of a slot (its request info and load callback), and ads of an ADN as BaseAdn fills them. */
object NoahAds {
    fun task(slot: String = "noah-reward", info: RequestInfo = RequestInfo(), callback: AdRequestTask.AdLoadCallback? = null): AdRequestTask {
        RemoteNoahSdk.init(RuntimeEnvironment.getApplication(), NoahSdkConfig.Builder().setAppKey("ali-30007").build(), GlobalConfig.Builder().build())
        check(RemoteNoahSdk.isInitSuccess())
        return AdRequestTask.AdRequestTaskBuilder().setSlotKey(slot).setAdContext(SdkConfigContext.getAdContext()).setRequestInfo(info)
            .setLoadCallback(callback).setActivity(Robolectric.buildActivity(Activity::class.java).setup().get()).build()
    }

    /** An ad of ADN [adnId] at [price] (priority [priority], ADN floor [floor]), cached for [cacheMs] ms. */
    fun ad(task: AdRequestTask, adnId: Int, price: Double, priority: Double, floor: Double = -1.0, cacheMs: Long = -1): AdAdapter {
        val info = AdnInfo(JSONObject().put("adn_id", adnId).put("placement_id", "p$adnId-$price").put("rerank_priority", priority)
            .put("floor_price", floor).put("api_type", 6).put("cache_expire_time", cacheMs))
        info.setSlotKey(task.slotKey)
        val p = AdnProductImpl(info)
        mapOf(105 to price, 1047 to priority, 528 to task.slotKey, 1005 to System.currentTimeMillis()).forEach { (k, v) -> p.put(k, v) }
        return RewardAdAdapter(p, null, task)
    }
}
