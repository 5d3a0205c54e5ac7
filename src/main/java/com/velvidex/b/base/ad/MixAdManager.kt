/*
 * Routes every IMixAdManager call to an agent, either AdManagerV1 or AdManagerV2. The agent is
 * chosen by `setAgent` and its type is persisted in MStore. Each interface method first calls
 * `checkAgent`, which rebuilds the agent from the stored type, or V1 by default, if none exists
 * yet. `setAgent` also publishes the agent's SDK version to `BuildConfigBase`.
 */
package com.velvidex.b.base.ad

import com.meltezo.base.sdk.BuildConfigBase
import com.meltezo.base.sdk.ad.api.IMixAdManager
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.meltezo.base.sdk.ad.delegate.IAdDelegate
import com.meltezo.base.sdk.log.LogReportManager
import com.velvidex.b.base.ad.impl.AdManagerV1
import com.velvidex.b.base.ad.impl.AdManagerV2
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog

object MixAdManager : IMixAdManager {

    /**
     * Volatile, so a thread checking for null in `checkAgent` sees an agent set by another thread.
     */
    @kotlin.jvm.Volatile
    private var agent: IMixAdManager? = null
    @kotlin.jvm.Volatile
    private var lastAgentType: Int = -1
    private const val AGENT_TYPE_DEFAULT = 0
    private const val AGENT_TYPE_KEY = "AGENT_TYPE_KEY"
    const val AGENT_TYPE_V1 = 1
    const val AGENT_TYPE_V2 = 20

    fun setAgent(agentType: Int): IMixAdManager {
        // A repeated call with the same type keeps the existing agent and does not persist again.
        // A different type always builds a new agent instance.
        if (lastAgentType == agentType && agent != null) {
            MLog.d("MixAdManager agent already set to type=$agentType, skipping re-initialization")
            return this
        }
        MStore.putInt(AGENT_TYPE_KEY, agentType)
        lastAgentType = agentType
        // Only type 20 selects V2. Any other value, including the default 0 and V1's own 1, builds
        // AdManagerV1.
        if (agentType == AGENT_TYPE_V2) {
            agent = AdManagerV2()
        } else {
            // 其它
            agent = AdManagerV1()
        }
        if (agent != null) {
            BuildConfigBase.AD_SDK_VERSION_NAME = agent!!.sdkVersion
        }
        return this
    }

    private fun checkAgent() {
        if (agent == null) {
            // Threads that raced past the null check re-enter `setAgent` one at a time. Once the
            // first has set both fields, later ones hit the same-type check and return early.
            synchronized(MixAdManager::class.java) {
                var  typeKey =  MStore.getInt(AGENT_TYPE_KEY, AGENT_TYPE_DEFAULT)
                var msg = "MixAdManager agent is null, initializing with stored type=$typeKey"
                LogReportManager.getInstance().log("checkAgent", "adv2", msg)
                MLog.d(msg)
                setAgent(typeKey)
            }
        }
    }

    override fun getDelegate(adType: Int): IAdDelegate? {
        checkAgent()
        return agent?.getDelegate(adType)
    }

    override fun adSdkIsValid(): Boolean {
        checkAgent()
        return agent?.adSdkIsValid() == true
    }

    override fun getSdkVersion(): String? {
        checkAgent()
        // `toString()` on a null version yields the string "null", not a null result.
        return agent?.sdkVersion.toString()
    }


    override fun initAdSdk() {
        checkAgent()
        agent?.initAdSdk()
    }

    override fun isCanExposure(): Boolean {
        checkAgent()
        return agent?.isCanExposure() == true
    }

    override fun cosFailData(ex1: String?, eMsg: String?) {
        checkAgent()
        agent?.cosFailData(ex1, eMsg)
    }

    override fun retryCount(): Int {
        checkAgent()
        // Falls back to 5 retries when no agent is present.
        return agent?.retryCount() ?: 5
    }

    override fun setAdActionBlackList(list: MutableList<String>?) {
        checkAgent()
        agent?.setAdActionBlackList(list)
    }

    /**
     * Always goes to AdManagerV1's `Hit`, whichever agent type is currently selected, and does not
     * call `checkAgent`.
     */
    fun hit(adTypeA: Int, config: BaseAdRequestConfig) {
        AdManagerV1.Hit.hit(adTypeA, config)
    }
}
