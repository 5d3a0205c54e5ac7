/*
 * Implements the app-level actions that the base app calls through IAppFunc. These cover opening
 * login or a page loaded by reflection, launching a game activity chosen by engine type, and
 * picking the ad SDK agent version before initialising it. MixAdManager is the shared ad entry
 * point for both initAdSdk and the blacklist setter.
 */
package com.velvidex.app

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent

import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.clip.LoadClipAd
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.after.login.LoginActivity
import com.velvidex.base.business.info.IAppFunc
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

import java.util.HashMap

class AppFuncImpl : IAppFunc {

    override fun openLoginActivity(activity: Activity) {
        LoginActivity.start(activity)
    }

    override fun initClipAppData() {
        LoadClipAd.instance().initData()
    }

    override fun openAPage(activity: Activity) {
        // LibA is looked up by name at runtime; if the class or either method is absent, the
        // exception is caught and only logged, and the activity stays where it is.
        try {
            // The stat hit comes before the lookup, so it is counted even when loading fails.
            MStatNew.hitOpenA()
            val clazz = Class.forName("com.velvidex.config.LibA")
            val obj = clazz.getDeclaredConstructor().newInstance()
            val methodInit = clazz.getDeclaredMethod("init", Application::class.java, HashMap::class.java)
            val methodEnter = clazz.getDeclaredMethod("enterA", Activity::class.java)
            // init has to run before enterA. It receives the application and a map holding the
            // version, the market channel and the two policy URLs.
            methodInit.invoke(obj, BaseApp.instance, HashMap<String, String>().apply {
                this["appVersion"] = BaseApp.appInfo.appVersion()
                this["marketChannel"] = ChannelUtils.getMarketChannel()
                this["userPrivacyUrl"] = MUrlGet.userPrivacyUrl()
                this["userAgreementUrl"] = MUrlGet.userAgreementUrl()
            })
            methodEnter.invoke(obj, activity)
        } catch (e: Exception) {
            MLog.d("异常：" + e.message)
        }
    }

    override fun openGamePage(activity: Activity) {
        // gameType selects the activity class by name. For any other value no activity is started,
        // but the current one still finishes below.
        if (BaseApp.appInfo.gameType() == "cocos") {
            val intent = Intent()
            val cmp = ComponentName(activity, "org.cocos2dx.javascript.AppActivity")
            intent.setComponent(cmp)
            activity.startActivity(intent)
        } else if (BaseApp.appInfo.gameType() == "unity") {
            val intent = Intent()
            val cmp = ComponentName(activity, "com.unity3d.player.AppActivity")
            intent.setComponent(cmp)
            activity.startActivity(intent)
        }
        // This runs in every branch, after startActivity when one was called.
        activity.finish()
    }

    override fun initAdSdk() {
        MLog.d("初始化广告SDK")
        // A sdkInitType of 2 selects the V2 agent, while 1 and every other value select V1;
        // initAdSdk is called on whatever setAgent returns.
        when (AppCache.AdSdkControl.sdkInitType) {
            1 -> {
                MLog.d("广告SDK初始化类型：1.0")
                MixAdManager.setAgent(MixAdManager.AGENT_TYPE_V1).initAdSdk()
            }

            2 -> {
                MLog.d("广告SDK初始化类型：2.0")
                MixAdManager.setAgent(MixAdManager.AGENT_TYPE_V2).initAdSdk()
            }

            else -> {
                MLog.d("广告SDK初始化类型：默认，1.0")
                MixAdManager.setAgent(MixAdManager.AGENT_TYPE_V1).initAdSdk()
            }
        }
    }

    override fun setAdActionBlackList(list: MutableList<String>) {
        MixAdManager.setAdActionBlackList(list)
    }
}
