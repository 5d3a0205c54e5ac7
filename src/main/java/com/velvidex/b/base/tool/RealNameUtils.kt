/*
 * Decides, per app group, whether to show the real-name tip dialog, the real-name auth dialog, a
 * notice about minors' play hours, or a one-time "already verified" toast. The G10 group decides
 * locally from a stored flag. Every other group first asks the server through MNet.checkRealName
 * and branches on the returned RealNameShowCheck. The stored flag "has_show_real_name_toast" is
 * shared state: showHasRealNameAuthToast sets it, and the G10 branch reads it as proof of earlier
 * verification.
 */
package com.velvidex.b.base.tool

import android.app.Activity
import com.velvidex.b.base.dialog.RealNameAuthDialog
import com.velvidex.b.base.dialog.RealNameTipDialog
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.RealNameShowCheck
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog

/**
 * 实名认证 Utils
 */
object RealNameUtils {

    fun showRealNameDialog(activity: Activity) {
        // G10 makes no network call and returns early. When the flag is already set, the toast
        // helper sees it set and shows nothing, so only the log line has any effect.
        if (GroupUtils.isG10()) {
            if (MStore.getBoolean("has_show_real_name_toast", false)) {
                showHasRealNameAuthToast()
                MLog.d("RealNameUtils", "已实名过")
            } else {
                // The listener ignores the Boolean it receives, so the auth dialog opens whenever
                // onResult fires, whatever the tip dialog reports.
                RealNameTipDialog(activity)
                    .setListener(object : MCallBackResult<Boolean> {
                        override fun onResult(result: Boolean) {
                            RealNameAuthDialog(activity).show()
                        }
                    })
                    .show()
            }
            return
        }
        MNet.checkRealName(object : MCallbackNet<RealNameShowCheck> {
            override fun onSuccess(result: RealNameShowCheck) {
                result.let {
                    // Only the first matching group branch runs. A group that is none of G1, G5 or
                    // G7 gets no dialog and no toast.
                    when {
                        GroupUtils.isG1() -> {
                            // For G1, a user already marked real gets the toast and isShow is not
                            // consulted. The cached realNameHint decides whether the tip dialog
                            // comes before the auth dialog.
                            if (it.isReal) {
                                showHasRealNameAuthToast()
                            } else if (it.isShow) {
                                if (AppCache.Group.data.realNameHint) {
                                    RealNameTipDialog(activity)
                                        .setListener(object : MCallBackResult<Boolean> {
                                            override fun onResult(result: Boolean) {
                                                RealNameAuthDialog(activity).show()
                                            }
                                        })
                                        .show()
                                } else {
                                    RealNameAuthDialog(activity).show()
                                }
                            }
                        }
                        GroupUtils.isG5() -> {
                            if (it.isShow) {
                                RealNameTipDialog(activity)
                                    .setListener(object : MCallBackResult<Boolean> {
                                        override fun onResult(result: Boolean) {
                                            RealNameAuthDialog(activity).show()
                                        }
                                    })
                                    .show()
                            } else if (it.adultSymbol == false) {
                                // The check compares against false, so a null adultSymbol skips
                                // this notice and falls through to the isChannelMatch check.
                                RealNameTipDialog(activity)
                                    .setContent("亲爱的玩家：\n由于您是未成年，仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏，敬请谅解！")
                                    .show()
                            } else if (it.isChannelMatch) {
                                showHasRealNameAuthToast()
                            }
                        }
                        GroupUtils.isG7() -> {
                            if (it.isShow) {
                                RealNameTipDialog(activity)
                                    .setListener(object : MCallBackResult<Boolean> {
                                        override fun onResult(result: Boolean) {
                                            RealNameAuthDialog(activity).show()
                                        }
                                    })
                                    .show()
                            } else if (it.certificated) {
                                // For G7, the toast depends on certificated and is reached only
                                // when isShow is false.
                                showHasRealNameAuthToast()
                            }
                        }
                    }
                }
            }

            // A failure is only logged: the user sees nothing and the stored flag does not change.
            override fun onFailed(errorCode: Int, errorInfo: String) {
                MLog.e("real/name onFailed: $errorCode, $errorInfo")
            }
        })
    }

    /**
     * 在防沉迷系统实名 toast，提示用户可直接进入游戏（仅此 toast 提示）
     */
    private fun showHasRealNameAuthToast() {
        // The method checks the same flag it sets, so the toast appears at most once while the
        // stored value stays true. After that, callers that reach this method give the user no
        // feedback.
        if (!MStore.getBoolean("has_show_real_name_toast", false)) {
            MToast.show("已在防沉迷系统实名过，可直接进入游戏")
            MStore.putBoolean("has_show_real_name_toast", true)
        }
    }
}
