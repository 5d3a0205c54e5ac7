/*
 * Shows the about screen. It fills in the app version and the company label from BaseApp's app
 * info, and lets a value in the shell config replace that label. It also sets up the back button
 * and links to the agreement and privacy pages. The `start` helper launches it from any Context.
 */
package com.velvidex.b.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.library.tool.DoubleClick

/**
 * @Description: 关于我们
 */
class AboutActivity : BaseActivity() {
    companion object {
        /**
         * Builds an explicit Intent with no extras, so the screen reads all its data from BaseApp
         * rather than from the caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView runs after `super.onCreate`, which means the view lookups in it depend on the
        // base class having already set the content view.
        initView()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun setImmersionToolbar(): Toolbar {
        return findViewById(R.id.immersion_toolbar)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
        val appVersion = "版本号：" + BaseApp.getAppInfo().appVersion()
        findViewById<TextView>(R.id.about_app_version).text = appVersion
        // The company label is first set from app info. If the shell config has the
        // `about_company_name` key, the next step overwrites it with that value.
        findViewById<TextView>(R.id.about_company).text = BaseApp.getAppInfo().companyName()
        if (BaseApp.getAppInfo().getAppShellConfig().has("about_company_name")) {
            findViewById<TextView>(R.id.about_company).text = BaseApp.getAppInfo().getAppShellConfig().optString("about_company_name")
        }

        findViewById<TextView>(R.id.agreement).setOnClickListener {
            // A link opens only when `DoubleClick.doubleClick()` returns false, so repeated taps
            // that it rejects do not launch a second browser screen.
            if (!DoubleClick.doubleClick()) {
                BrowserActivity.start(this, MUrlGet.userAgreementUrl())
            }
        }

        findViewById<TextView>(R.id.privacy_about).setOnClickListener {
            if (!DoubleClick.doubleClick()) {
                BrowserActivity.start(this, MUrlGet.userPrivacyUrl())
            }
        }

    }

}
