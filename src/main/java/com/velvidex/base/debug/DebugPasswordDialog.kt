package com.velvidex.base.debug

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.velvidex.base.BuildConfig
import com.velvidex.base.R
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.MToast

/**
 * 打开调试插件前的密码校验
 */
class DebugPasswordDialog(activity: Activity) : Dialog(activity) {

    private var listener: MCallBackResult<Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_plugin_passwrod_dialog)
        val input = findViewById<EditText>(R.id.debug_plugin_pwd_input_edit)
        findViewById<View>(R.id.debug_plugin_pwd_input_edit_del).setOnClickListener {
            input.setText("")
        }
        findViewById<View>(R.id.debug_plugin_cancel).setOnClickListener {
            dismiss()
            listener?.onResult(false)
        }
        findViewById<View>(R.id.debug_plugin_confirm).setOnClickListener {
            if (input.text.toString() == BuildConfig.DEBUG_PWD) {
                dismiss()
                listener?.onResult(true)
            } else {
                MToast.show("密码错误")
            }
        }
    }

    fun setListener(listener: MCallBackResult<Boolean>): DebugPasswordDialog {
        this.listener = listener
        return this
    }
}
