package com.velvidex.app

import android.view.View
import com.velvidex.app.AppHarness.agreePrivacy
import com.velvidex.app.AppHarness.dialog
import com.velvidex.app.AppHarness.freshPhone
import com.velvidex.app.AppHarness.launchMain
import com.velvidex.app.AppHarness.next
import com.velvidex.app.AppHarness.runLooper
import com.velvidex.app.AppHarness.server
import com.velvidex.app.AppHarness.wechatAnswers
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.library.net.interceptor.RetryInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

/** The app's start as the manifest names it (MApp, MainActivity), against the app server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before
    fun phone() = freshPhone()

    @Test
    fun startAsksTheLockCheckAndShowsTheGameBackground() {
        val main = launchMain()
        runLooper { server.requests.contains("GET /sf/adfg") && dialog() != null }
        // Stat uploads run alongside, so the first request that is not a stat upload must be the
        // lock check.
        assertEquals("GET /sf/adfg", server.requests.first { !it.startsWith("POST /data/") }) // stat uploads go on beside
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.view_b_bg).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.view_a_bg).visibility)
        assertTrue(dialog()!!.isShowing)
    }

    @Test
    fun agreeingGoesOnToTheLoginPageAndDisagreeingCloses() {
        val login = agreePrivacy()
        assertTrue(server.requests.containsAll(listOf("POST /safe/adrd/lc", "GET /shua-lgkc/app/common")))
        assertFalse(login.isFinishing)
        // Start again from a fresh phone, so the agreement given above is not kept and the dialog
        // comes up again.
        freshPhone()
        val main = launchMain()
        runLooper { dialog()?.isShowing == true }
        dialog()!!.findViewById<View>(com.velvidex.base.R.id.tv_disagree).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun thisBuildOffersNoGuestButton() {
        // toufang, non-debug, no shell config: showGuestLoginButton() is false, so login goes through WeChat
        assertEquals(View.GONE, agreePrivacy().findViewById<View>(com.velvidex.base.R.id.guest_login).visibility)
    }

    @Test
    fun wechatCodeLogsInThroughWechatsAnswer() {
        agreePrivacy()
        wechatAnswers("wx-code-1")
        assertTrue(server.requests.contains("GET /bp/user/bindOrLoginByWechat"))
        // Give the game page 1000 ms to open after the login.
        runLooper(1000)
        assertTrue(next() is AppActivity)
    }

    @Test
    fun failingServerIsRetriedThenLeftForTheBackupSuffixes() {
        // With 2 as the first argument, the server sees exactly two tries of the one request, as
        // counted below.
        val client = OkHttpClient.Builder().addInterceptor(RetryInterceptor(2, 0)).build()
        server.failWith = 500
        // execute throws once the tries are used up, so runCatching keeps that exception for the
        // check below.
        val failed = runCatching { client.newCall(Request.Builder().url("https://sapi.${NetHost.currentHostSuffix}/sf/adfg").build()).execute() }
        assertTrue(failed.exceptionOrNull() is IOException)
        assertEquals(2, server.requests.count { it == "GET /sf/adfg" })
        // After the failure, the host suffix has moved to the last entry of the backup list.
        assertEquals(NetHost.hostSuffixList.last(), NetHost.currentHostSuffix)
    }
}
