/*
 * Builds the debug tab's panel from a layout and wires its controls to persisted debug settings:
 * log output, network side, channel, version name and code, and ad skipping with an ecpm value.
 * Each control shows the current state when the panel is built. Values reach MStore only through
 * user actions, and several of these then log the user out or end the process with exitProcess.
 * Every group gets its initial checked state before its listener is attached, so restoring state
 * never triggers a write.
 */
package com.velvidex.base.debug.page.tabs.debug

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import java.lang.ref.WeakReference
import kotlin.system.exitProcess

class DebugView(weakActivity: WeakReference<Activity>) : BaseView(weakActivity) {

    override fun initView() {

        // If the activity reference has been cleared, nothing is inflated. The wiring block below
        // is then skipped unless mRootView was already set.
        weakActivity.get()?.let { context ->

            LayoutInflater.from(context).inflate(R.layout.debug_plugin_tab_debug, null).also {
                // The view is inflated without a parent, so the XML root's layout params are not
                // applied here. The cast throws if the layout root is not a ViewGroup.
                mRootView = it as ViewGroup
            }
        }

        mRootView?.let { view ->

            // 退出调试
            view.findViewById<Button>(R.id.hide_debug_view).setOnClickListener {
                // Closes the plugin and stores the manual switch as false; the process keeps
                // running.
                DebugPlugin.instance.destroyDebugPlugin()
                MStore.putBoolean("key_debug_show_manual_switch", false)
            }

            // 退出调试并清除缓存
            view.findViewById<Button>(R.id.hide_debug_view_clear_cache)
                .setOnClickListener {
                    // Does the same as the plain exit, then removes two stored keys and logs out.
                    // It ends the process last, so nothing after exitProcess runs.
                    DebugPlugin.instance.destroyDebugPlugin()
                    MStore.putBoolean("key_debug_show_manual_switch", false)
                    MStore.remove("app_first_open")
                    MStore.remove("key_open_app_times")
                    AppCache.User.logout()
                    exitProcess(0)
                }

            // 日志
            val logOptions = view.findViewById<RadioGroup>(R.id.debug_plugin_log_group)
            // The button named offline stands for logging on and online for logging off. Setting
            // it before the listener exists writes nothing.
            if (MLog.isLogEnable()) {
                view.findViewById<RadioButton>(R.id.debug_plugin_log_group_offline)
                    .isChecked = true
            } else {
                view.findViewById<RadioButton>(R.id.debug_plugin_log_group_online)
                    .isChecked = true
            }
            logOptions.setOnCheckedChangeListener { _: RadioGroup?, checkId: Int ->
                when (checkId) {
                    R.id.debug_plugin_log_group_offline -> {
                        // Persists the choice and applies it to MLog at once, so the following d
                        // call already runs under the new setting.
                        MStore.putBoolean("key_debug_log_switch", true)
                        MLog.setLogEnable(true)
                        MLog.d("日志：开启")
                    }
                    R.id.debug_plugin_log_group_online -> {
                        MStore.putBoolean("key_debug_log_switch", false)
                        MLog.setLogEnable(false)
                        MLog.d("日志：关闭")
                    }
                }
            }

            // 网络
            val netOptions = view.findViewById<RadioGroup>(R.id.debug_plugin_net_group)
            // This check comes before the listener. If the listener came first, restoring the
            // state would store, log out and end the process every time the panel opens.
            if (NetHost.isOffline) {
                view.findViewById<RadioButton>(R.id.debug_plugin_net_group_offline)
                    .isChecked = true
            } else {
                view.findViewById<RadioButton>(R.id.debug_plugin_net_group_online)
                    .isChecked = true
            }
            netOptions.setOnCheckedChangeListener { _: RadioGroup?, checkId: Int ->
                when (checkId) {
                    R.id.debug_plugin_net_group_offline -> {
                        // Either choice stores the switch, logs the user out and ends the process
                        // immediately, so the running session never continues on the new side.
                        MLog.d("网络：线下")
                        MStore.putBoolean("key_debug_net_switch", true)
                        AppCache.User.logout()
                        exitProcess(0)
                    }
                    R.id.debug_plugin_net_group_online -> {
                        MLog.d("网络：线上")
                        MStore.putBoolean("key_debug_net_switch", false)
                        AppCache.User.logout()
                        exitProcess(0)
                    }
                }
            }

            // 渠道设置
            val channel: EditText = view.findViewById(R.id.channel_input_edit)
            // The hint shows the current channel and doubles as the fallback value on confirm.
            channel.hint = BaseApp.appInfo.channel()
            view.findViewById<Button>(R.id.channel_default).setOnClickListener {
                channel.setText("ALIYUN_MAN_CHANNEL")
            }
            view.findViewById<Button>(R.id.channel_clear).setOnClickListener {
                // Resets the hint to the current channel and empties the field, so a following
                // confirm stores the current channel.
                channel.hint = BaseApp.appInfo.channel()
                channel.setText("")
            }
            view.findViewById<Button>(R.id.channel_confirm).setOnClickListener {
                // An empty field takes the hint: with hint "x" and no input, the stored value is
                // "x". The toast appears and nothing is stored only when both are blank.
                if (channel.text.toString().isBlank() && channel.hint.isNotBlank()) {
                    channel.setText(channel.hint.toString())
                }
                if (channel.text.toString().isNotBlank()) {
                    MStore.putString(
                        "key_debug_channel_set",
                        channel.text.toString()
                    )
                    exitProcess(0)
                } else {
                    MToast.show("请输入具体渠道")
                }
            }

            // 版本号设置
            val versionNameSet: EditText = view.findViewById(R.id.versionName_input_edit)
            // Both hints hold the running values and act as fallbacks on confirm, like the channel
            // field.
            versionNameSet.hint = BaseApp.appInfo.appVersion()
            val versionCodeSet: EditText = view.findViewById(R.id.versionCode_input_edit)
            versionCodeSet.hint = BaseApp.appInfo.appVersionCode().toString()
            view.findViewById<Button>(R.id.version_confirm).setOnClickListener {
                if (versionNameSet.text.toString().isBlank() && versionNameSet.hint.isNotBlank()) {
                    versionNameSet.setText(versionNameSet.hint.toString())
                }
                if (versionCodeSet.text.toString().isBlank() && versionCodeSet.hint.isNotBlank()) {
                    versionCodeSet.setText(versionCodeSet.hint.toString())
                }
                // After the fallback, this is true only when a field and its hint are both blank.
                if (versionNameSet.text.isNullOrBlank() || versionCodeSet.text.isNullOrBlank()) {
                    MToast.show("输入不能为空")
                } else {
                    try {
                        // The name is written before the code is parsed. A code such as "12a"
                        // makes toInt throw after the new name is already stored; the catch then
                        // shows the message and the process keeps running.
                        MStore.putString(
                            "key_debug_app_version_name",
                            versionNameSet.text.toString()
                        )
                        MStore.putInt(
                            "key_debug_app_version_code",
                            versionCodeSet.text.toString().toInt()
                        )
                        exitProcess(0)
                    } catch (ex: Exception) {
                        MToast.show("Exception：${ex.message}")
                        return@setOnClickListener
                    }
                }

            }

            // 广告相关
            val mTvEcpm = view.findViewById<TextView>(R.id.tv_ecpm)
            val mEtEcpm = view.findViewById<EditText>(R.id.ecpm_input_edit)
            val adSkipGroup = view.findViewById<RadioGroup>(R.id.debug_ad_skip_group)
            val adSkipConfirm = view.findViewById<Button>(R.id.ad_skip_confirm)
            val adSkipOn =
                view.findViewById<RadioButton>(R.id.debug_ad_skip_group_skip)
            val adSkipOff =
                view.findViewById<RadioButton>(R.id.debug_ad_skip_group_not_skip)

            // INVISIBLE hides the ecpm label and field but keeps their space in the layout, so
            // toggling does not shift the rows below.
            if (MStore.getBoolean("key_debug_ad_skip", false)) {
                adSkipOn.isChecked = true
                mTvEcpm.visibility = View.VISIBLE
                mEtEcpm.visibility = View.VISIBLE
            } else {
                adSkipOff.isChecked = true
                mTvEcpm.visibility = View.INVISIBLE
                mEtEcpm.visibility = View.INVISIBLE
            }
            // Switching only changes visibility; nothing is stored until the confirm button is
            // pressed.
            adSkipGroup.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.debug_ad_skip_group_not_skip -> {
                        mTvEcpm.visibility = View.INVISIBLE
                        mEtEcpm.visibility = View.INVISIBLE
                    }
                    R.id.debug_ad_skip_group_skip -> {
                        mTvEcpm.visibility = View.VISIBLE
                        mEtEcpm.visibility = View.VISIBLE
                        // Prefills 100 only when the field is empty, so an earlier entry is kept.
                        // The cursor is then placed after the text.
                        if (mEtEcpm.text.toString().isBlank()) {
                            mEtEcpm.setText("100")
                            mEtEcpm.setSelection(mEtEcpm.text.length)
                        }
                    }
                }
            }
            adSkipConfirm.setOnClickListener {
                // The skip flag is saved before the ecpm is checked. With skip on and input "abc",
                // the flag becomes true while the previously stored ecpm stays.
                MStore.putBoolean("key_debug_ad_skip", adSkipOn.isChecked)
                if (adSkipOn.isChecked) {
                    // toIntOrNull gives null for blank or non-numeric text instead of throwing:
                    // "100" gives 100 and "1.5" gives null.
                    val ecpm = mEtEcpm.text.toString().toIntOrNull()
                    if (ecpm == null) {
                        MToast.show("请输入正确的ecpm")
                        return@setOnClickListener
                    }
                    MToast.show("跳过广告已生效 ecpm=$ecpm")
                    MStore.putInt(
                        "key_debug_ad_skip_ecpm",
                        ecpm
                    )
                } else {
                    MToast.show("不跳过广告已生效")
                }
            }
        }
    }

    /**
     * Empty, because every listener this view sets is on its own child views, so there is nothing
     * outside to detach.
     */
    override fun release() {

    }
}
