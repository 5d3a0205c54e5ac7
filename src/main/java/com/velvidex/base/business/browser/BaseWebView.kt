package com.velvidex.base.business.browser

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class BaseWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs)
