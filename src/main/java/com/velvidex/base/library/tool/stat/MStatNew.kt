/*
 * Turns app, login, game, ad, crash and timing events into statistics records. Each method starts
 * a record with MStat.hit and an event name, fills extend and other keys, then calls send.
 * Durations come from subtracting caller-supplied or stored start times from
 * MTime.elapsedRealtime, so every start value must come from that same clock. Two fields hold
 * shared state: hitOpenGame writes openGameActivityTimestamp and hitGameLoadOver reads it, while
 * hitOpenGame reads clickWechatLoginTimestamp. Those calls report real durations only when the
 * writer has run first.
 */
package com.velvidex.base.library.tool.stat

import com.meltezo.base.sdk.ad.model.ApkEntity
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.library.tool.MTime

object MStatNew {

    /**
     * 记录访问http接口的状态
     */
    fun hitHttpRequest(url: String, success: Boolean, startTime: Long, info: String = "") {
        // The query string is dropped so records group by endpoint; for example "/api/user?id=5"
        // becomes "/api/user", and a url with no "?" is used whole.
        val index = url.indexOf("?")
        val mark = if (index != -1) url.substring(0, index) else url
        MStat.hit("HttpRequest")
            .put("extend1", mark + " request " + if (success) "success" else "failed")
            .put("extend2", MTime.elapsedRealtime - startTime)
            .put("extend3", info)
            .send()
    }

    /**
     * 上报解析异常
     */
    fun hitHttpParseError(url: String, info: String = "") {
        // The url is trimmed the same way as in hitHttpRequest, so parse errors and request
        // records for one endpoint carry the same extend1 prefix.
        val index = url.indexOf("?")
        val mark = if (index != -1) url.substring(0, index) else url
        MStat.hit("ParserError")
            .put("extend1", mark)
            .put("extend2", info)
            .send()
    }

    fun hitEmulator() {
        MStat.hit("EmulatorCheck").put("extend1", "模拟器上报").send()
    }

    fun hitWechatInstall(info: String) {
        MStat.hit("WechatInstallCheck").put("extend1", info).send()
    }

    fun hitOtherError(info: String) {
        MStat.hit("OtherError").put("extend1", info).send()
    }

    fun hitGetOaidFailed(info: String) {
        MStat.hit("GetOaidFailed").put("extend1", info).send()
    }

    fun hitGetAndroidIdFailed(info: String) {
        MStat.hit("GetAndroidIdFailed").put("extend1", info).send()
    }

    // 上报从【第1步】到【第N步】各个阶段时长
    fun hitEnterStep(stepName: String?, start: Boolean, stepStartTimestamp: Long = 0L) {
        // Start and end records share the EnterStep event and differ only in extend3 and text;
        // only the end record carries a duration.
        if (start) {
            MStat.hit("EnterStep").put("extend1", "步骤[$stepName]开始").put("extend3", "start").send()
        } else {
            // stepStartTimestamp must be the elapsedRealtime value read when the step began; for
            // example, start 2000 and end 5000 give 3000. Leaving the default 0 reports the raw
            // clock value instead of a step duration.
            MStat.hit("EnterStep").put("extend1", "步骤[$stepName]结束").put("extend3", "end")
                .put("extend2", MTime.elapsedRealtime - stepStartTimestamp).send()
        }

    }

    /**
     * 微信登陆时长
     */

    var clickWechatLoginTimestamp = 0L
    /**
     * clickWechatLoginTimestamp above is never assigned in this object; hitOpenGame reports a
     * login-to-game duration only when some caller has set it above zero.
     */
    fun hitClick(clickName: String) {
        MStat.hit("ClickEvent").put("extend1", clickName).send()
    }

    fun hitOpenA() {
        MStat.hit("OpenAPage").put("extend1", "进入A面").send()
    }

    var openGameActivityTimestamp = 0L
    fun hitOpenGame() {
        // The time is stored before reporting so hitGameLoadOver can measure load time from this
        // moment; calling hitOpenGame again moves that start point.
        openGameActivityTimestamp = MTime.elapsedRealtime
        if (clickWechatLoginTimestamp > 0L) {
            MStat.hit("OpenGamePage").put("extend1", "进入游戏页面")
                .put("extend2", MTime.elapsedRealtime - clickWechatLoginTimestamp)
                .send()
        } else {
            // Without a recorded login click, the record leaves out extend2 rather than reporting
            // a duration measured from zero.
            MStat.hit("OpenGamePage").put("extend1", "进入游戏页面").send()
        }
    }

    fun openLoginPage() {
        MStat.hit("OpenLoginPage").put("extend1", "进入登陆页面").send()
    }

    fun openSplashAd() {
        MStat.hit("OpenSplashAd").put("extend1", "进入闪屏广告页").send()
    }

    /**
     * The background duration is measured by the caller and passed through unchanged; nothing is
     * timed here.
     */
    fun hitAppForeground(appBackgroundDuration: Long) {
        MStat.hit("AppForeground").put("extend1", "App进入前台")
            .put("extend2", appBackgroundDuration).send()
    }

    fun hitAppBackground(appForegroundDuration: Long) {
        MStat.hit("AppBackground").put("extend1", "App退入后台")
            .put("extend2", appForegroundDuration).send()
    }

    /**
     * 登陆事件统计
     */
    fun hitLoginEvent(eventAction: String, eventDes: String, otherInfo: String = "") {
        MStat.hit("LoginEvent")
            .put("extend1", eventDes)
            .put("extend2", eventAction)
            .put("extend3", otherInfo)
            .send()
    }

    /**
     * 业务事件统计，extend3记录业务的标识
     */
    fun hitBusinessEvent(eventAction: String, eventDes: String, otherInfo: String = "") {
        MStat.hit("BusinessEvent")
            .put("extend1", eventDes)
            .put("extend2", eventAction)
            .put("extend3", otherInfo)
            .send()
    }

    fun hitJsFunction(function: String, params: String = "") {
        MStat.hit("JsCallNative")
            .put("extend1", function)
            .put("extend2", params)
            .send()
    }

    fun hitNotificationStatus(isOpen: Boolean) {
        MStat.hit("appNotification")
            .put("extend1", "通知开启状态")
            .put("extend2", if (isOpen) "开" else "关")
            .send()
    }

    fun hitSyncSeverTime(serverTime: Long, phoneTime: Long, timeInterval: Long) {
        MStat.hit("syncServerTime")
            .put("extend1", "同步服务器时间 ${MTime.getFormatedTime(serverTime)}")
            .put("extend2", "手机时间 ${MTime.getFormatedTime(phoneTime)}")
            .put("extend3", "时间差：${timeInterval}")
            .send()
    }

    fun hitOpenApp() {
        MStat.hit("OpenApp").put("extend1", "打开APP").send()
    }

    //游戏加载完毕统计
    fun hitGameLoadOver(hotUpdateTime: Int) {
        // A value of -1 marks that hitOpenGame never ran; for example, a game opened at 10000 and
        // loaded at 13500 gives 3500.
        val loadTimes =
            if (openGameActivityTimestamp > 0L) MTime.elapsedRealtime - openGameActivityTimestamp else -1L
        MStat.hit("GameLoadOver")
            .put("extend1", "游戏加载完成")
            .put("extend2", loadTimes)
            .put("extend3", hotUpdateTime)
            .send()
    }

    fun uploadAppPerformance(jsonData: String) {
        MStat.hit("AppPerformance")
            .put("extend1", jsonData)
            .send()
    }

    //广告加载统计
    fun hitAdLoadStatistics(adTypeCode: Int, adStepCode: Int, info: String? = "", posId: String = "", adType: String = "") {
        MNet.reportAdStat(adTypeCode, adStepCode, adType, posId)
        // Each call reports twice, first through MNet.reportAdStat and then as an AdLoadStatistics
        // record that also carries adType and posId under their own keys; a null info is stored as
        // empty text.
        MStat.hit("AdLoadStatistics")
            .put("ad_type", adType)
            .put("pos_id", posId)
            .put("extend1", adTypeCode)
            .put("extend2", adStepCode)
            .put("extend3", info ?: "")
            .send()
    }

    //广告加载步骤
    fun hitAdLoadStep(info: String) {
        MStat.hit("AdLoadStep")
            .put("extend1", info)
            .send()
    }

    fun hitJsStat(event: String, info: String) {
        MStat.hit("JsStat")
            .put("extend1", event)
            .put("extend2", info)
            .send()
    }

    fun hitApkByAd(action: String, apkEntity: ApkEntity) {
        // A null hitIndex or appName from the ApkEntity is sent as empty text rather than null.
        MStat.hit("AdData")
            .put("ad_action", action)
            .put("element_name", apkEntity.hitIndex ?: "")
            .put("extend1", apkEntity.appName ?: "")
            .send()
    }

    //app被调起重启
    fun hitCallRestart(reason: String) {
        // This method and the next two call send(true) while all the others call send(), so their
        // delivery follows whatever that flag selects inside MStat.
        MStat.hit("callRestart")
            .put("extend1", reason)
            .send(true)
    }

    //adb调起框架
    fun hitReportAdbMode(params: String) {
        MStat.hit("reportAdbMode")
            .put("extend1", params)
            .send(true)
    }

    // app行为上报
    fun hitAppAction(params: String) {
        MStat.hit("appAction")
            .put("extend1", params)
            .send(true)
    }

    // 崩溃上报
    fun hitCrash(info: String) {
        // The crash text goes in extend5, not extend1, and ad_action is fixed to "crash" under the
        // apm event.
        MStat.hit("apm")
            .put("ad_action", "crash")
            .put("extend5",info)
            .send()
    }

}
