/*
 * Hosts one WebView page whose URL arrives through the extras written by start(), and connects the
 * page's file inputs, media permission requests and downloads to Android. onCreate reads the
 * extras, binds the views, configures the WebView in initWebView and then loads the URL. The
 * chrome client turns file-input requests into camera, album, video or chooser intents, and parks
 * the page's callback in mUploadMessageArray or mUploadMessage. onActivityResult then resolves the
 * parked callback from the result data or, failing that, from tmpUri and imageName, which the
 * camera launchers set before starting. http and https links leave for an external viewer, while
 * blank or chat links stay inside with back navigation disabled.
 */
package com.velvidex.base.business.browser

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.webkit.DownloadListener
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.velvidex.base.R
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.library.tool.log.MLog

import java.io.File
import java.util.Locale

/**
 * Supplies its layout and toolbar to BaseActivity through the setLayoutId and setImmersionToolbar
 * overrides.
 */
class BrowserActivity : BaseActivity() {
    /**
     * Request code whose result is passed to uploadMessageAboveL as a one-element Uri array, or as
     * null when the result carries no dataString.
     */
    val CHOOSER_REQUEST_OA = 1001
    private val PERMISSION_REQUEST_CODE = 100

    /**
     * Reset to true on every intercepted navigation and set to false for blank or chat links, so
     * that onBackPressed closes the screen instead of stepping back in history.
     */
    private var urlCanGoBack = true
    private var url: String? = null
    private var localUrl: String? = null
    /**
     * When true, the toolbar is set to GONE; onCreate reads it from the HIDE_NAVBAR extra with a
     * default of false.
     */
    private var hideNavBar: Boolean = false
    private var webView: BaseWebView? = null
    private var vProgress: ProgressBar? = null
    private var toolbar: Toolbar? = null
    private var btnBack: ImageView? = null
    private var tvTitle: TextView? = null
    /**
     * File name under PATH that the camera writes to, built from the current milliseconds plus
     * .png; the REQ_CAMERA route rebuilds the file from PATH and this name.
     */
    private var imageName: String? = null
    /**
     * Output Uri handed to the camera; onActivityResult falls back to it when a result lacks
     * RESULT_OK or an intent, because a capture written to EXTRA_OUTPUT can come back with a null
     * intent.
     */
    private var tmpUri: Uri? = null
    /**
     * Latest WebView media request accepted from a chat origin; it is granted at once when camera
     * and microphone are both already held.
     */
    private var mPermissionRequest: PermissionRequest? = null

    // 发送来的回调实例
    private var mUploadMessage: ValueCallback<Uri>? = null

    // 发送来的回调实例（多选）
    private var mUploadMessageArray: ValueCallback<Array<Uri>>? = null

    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    /**
     * Steps back in WebView history only while urlCanGoBack holds; with no history, or inside a
     * chat link, the activity finishes.
     */
    override fun onBackPressed() {
        if (webView != null && webView!!.canGoBack() && urlCanGoBack) {
            webView?.goBack()
        } else {
            finish()
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_browser

    override fun setImmersionToolbar(): Toolbar? = findViewById(R.id.immersion_toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras read here are the same keys that start() writes.
        url = intent.getStringExtra(AD_URL)
        MLog.d(TAG, "onInit, url: $url")
        localUrl = intent.getStringExtra(LOCAL_URL)
        hideNavBar = intent.getBooleanExtra(HIDE_NAVBAR, false)

        webView = this.findViewById(R.id.browser_web)
        vProgress = this.findViewById(R.id.browser_progress)
        btnBack = this.findViewById(R.id.browser_back)
        tvTitle = this.findViewById(R.id.browser_title)
        toolbar = this.findViewById(R.id.immersion_toolbar)

        // A layout without the toolbar id skips this step, so hideNavBar then has no effect.
        if (toolbar != null) {
            toolbar!!.visibility = if (hideNavBar) View.GONE else View.VISIBLE
        }

        // Captures go under the app cache directory; openCamera and openFileInput stop early while
        // this is null, so it must be set before any chooser can open.
        PATH = cacheDir.path
        // 后退
        btnBack?.setOnClickListener {
            onBackPressed()
        }

        // Settings and clients are installed before loadUrl so that the first page already runs
        // with JavaScript and the chooser hooks.
        initWebView()

        // A null or empty URL leaves the WebView blank and only logs an error.
        if (url != null && url!!.isNotEmpty()) {
            webView!!.loadUrl(url!!)
        } else {
            MLog.e(TAG, "url error!!!")
        }

        findViewById<Toolbar>(R.id.immersion_toolbar).setOnClickListener {
            DebugPlugin.instance.showDebugPluginByFrequentlyClick(this)
        }
    }

    /**
     * Destroys the WebView and drops the reference before the base teardown; the download listener
     * separately checks isDestroyed before doing any work.
     */
    override fun onDestroy() {
        if (webView != null) {
            webView!!.destroy()
            webView = null
        }
        super.onDestroy()
    }

    /**
     * Directory path for camera output, filled from cacheDir in onCreate.
     */
    private var PATH: String? = null

    /**
     * Holds the extra keys shared by start() and onCreate and the request codes routed in
     * onActivityResult; REQ_CAMERA also serves as the runtime permission request code.
     */
    companion object {
        const val AD_URL = "AD_URL"
        const val LOCAL_URL = "LOCAL_URL"
        const val HIDE_NAVBAR = "HIDE_NAVBAR"
        const val VIDEO_REQUEST = 120
        const val TAG = "BrowserActivity"
        const val REQ_CAMERA = 1
        const val REQ_CHOOSE = 2

        /**
         * 网页跳转
         *
         * @param activity 创建者
         * @param url  广告链接
         */
        @JvmStatic
        fun start(
            activity: Activity?,
            url: String,
            hideNavBar: Boolean? = false,
            localUrl: String? = null
        ) {
            // A null activity makes start return without doing anything; otherwise the three
            // extras written here are exactly the ones onCreate reads.
            if (activity == null) {
                return
            }
            val intent = Intent(activity, BrowserActivity::class.java)
            intent.putExtra(AD_URL, url)
            intent.putExtra(LOCAL_URL, localUrl)
            intent.putExtra(HIDE_NAVBAR, hideNavBar)
            activity.startActivity(intent)
        }
    }

    fun getFilerChooserIntent(flag: String): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        val mimetypes: Array<String>
        when (flag) {
            ".pdf" -> intent.type = "application/pdf"
            ".doc" -> {
                mimetypes = arrayOf(
                    "application/msword",  //  -->   .doc
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document" // -->    .docx
                    , "application/vnd.openxmlformats-officedocument.wordprocessingml.template" //model  -->   .dotx

                )
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
                intent.type = "*/*"
            }

            ".xls" -> {
                mimetypes = arrayOf(
                    "application/vnd.ms-excel", // -->   .xls
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.template",  //  model -->    .xltx
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" //  -->    .xlsx

                )
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
                intent.type = "*/*"
            }

            ".jpg" -> intent.type = "image/*"

            else -> intent.type = "*/*"
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)

        return intent
    }

    /**
     * Answers the multi-select callback with a file Uri when the path is a regular file, while a
     * directory or missing path cancels through onReceiveValue. With no callback parked, the file
     * is ignored. Only mUploadMessageArray is served here, never mUploadMessage.
     */
    private fun handleFile(file: File) {
        if (file.isFile) {
            if (mUploadMessageArray == null) {
                return
            }
            val uris = arrayOf(Uri.fromFile(file))
            mUploadMessageArray?.onReceiveValue(uris)
            mUploadMessageArray = null
        } else {
            onReceiveValue()
        }
    }

    /**
     * With RESULT_OK and a non-null intent, the request code picks the route; otherwise the code
     * falls back to tmpUri, and if that is absent or resolves to no path, the pending callback is
     * cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        MLog.e(TAG, "收到回调，$resultCode, $requestCode, $intent")
        if (resultCode == RESULT_OK && intent != null) {
            when (requestCode) {
                REQ_CAMERA -> {
                    // Rebuilds the captured file from PATH and imageName rather than reading
                    // anything from the result intent.
                    handleFile(File(PATH, imageName))
                }

                REQ_CHOOSE -> {
                    // The picked content Uri is turned into a filesystem path by PathUtils; an
                    // empty path cancels the callback instead of passing on a file.
                    val uri = intent.data
                    val s = PathUtils.getFileAbsolutePath(this, uri).toString()
                    if (TextUtils.isEmpty(s)) {
                        onReceiveValue()
                    } else {
                        handleFile(File(s))
                    }
                }

                VIDEO_REQUEST -> {
                    // A video capture returns its Uri in the result data. When both callbacks
                    // exist, the multi-select one takes priority, and whichever one answers is
                    // cleared afterwards.
                    if ((mUploadMessage == null && mUploadMessageArray == null)) {
                        return
                    }
                    val result = if (resultCode != RESULT_OK) null else intent.data
                    if (mUploadMessageArray != null) {
                        if (resultCode == RESULT_OK) {
                            mUploadMessageArray?.onReceiveValue(arrayOf(result) as Array<Uri>)
                            mUploadMessageArray = null
                        } else {
                            mUploadMessageArray?.onReceiveValue(arrayOf())
                            mUploadMessageArray = null
                        }
                    } else {
                        if (mUploadMessage != null) {
                            if (resultCode == RESULT_OK) {
                                mUploadMessage?.onReceiveValue(result)
                                mUploadMessage = null
                            } else {
                                mUploadMessage?.onReceiveValue(Uri.EMPTY)
                                mUploadMessage = null
                            }
                        }
                    }
                }

            }
            // Checked outside the when block, so it runs for any result that is RESULT_OK and
            // carries an intent.
            if (requestCode == CHOOSER_REQUEST_OA) {
                if (uploadMessageAboveL == null) return
                var results: Array<Uri>? = null
                if (resultCode == RESULT_OK && intent.dataString != null) {
                    val dataString = intent.dataString
                    results = arrayOf(Uri.parse(dataString))
                }
                MLog.d(TAG, "onActivityResult, results: $results")
                uploadMessageAboveL?.onReceiveValue(results)
                uploadMessageAboveL = null
            }
        } else {
            // tmpUri is cleared after use so that a later cancelled result cannot resend an old
            // capture.
            if (tmpUri != null) {
                val s = PathUtils.getFileAbsolutePath(this, tmpUri).toString()
                if (TextUtils.isEmpty(s)) {
                    onReceiveValue()
                } else {
                    handleFile(File(s))
                }
                tmpUri = null
            } else {
                onReceiveValue()
            }
        }
    }

    /**
     * Applies the settings, then installs the chrome client, the navigation client and the
     * download listener; each step checks webView, so a layout without browser_web simply skips
     * them.
     */
    private fun initWebView() {
        var settings: WebSettings? = null
        if (webView != null) {
            settings = webView!!.settings
        }
        if (settings != null) {
            //开启混合模式加载
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            //自适应屏幕
            settings.loadWithOverviewMode = true //将图片调整到适合WebView的大小
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.allowFileAccess = true //设置可以访问文件
            settings.setSupportZoom(true)
            settings.loadWithOverviewMode = true

            // LOAD_NO_CACHE bypasses the HTTP cache, so every load goes to the network.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE

            settings.setBuiltInZoomControls(true) //设置内置的缩放控件。若为false，则该WebView不可缩放
            settings.setJavaScriptCanOpenWindowsAutomatically(true)
            settings.setGeolocationEnabled(true)
            settings.databaseEnabled = true

        }

        if (webView != null) {

            webView!!.setWebChromeClient(object : WebChromeClient() {
                override fun onShowFileChooser(
                    view: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    if (fileChooserParams != null && fileChooserParams.acceptTypes != null && fileChooserParams.acceptTypes.isNotEmpty() && fileChooserParams.acceptTypes[0] == "image/*") {
                        if (ContextCompat.checkSelfPermission(
                                this@BrowserActivity,
                                Manifest.permission.CAMERA
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            ActivityCompat.requestPermissions(
                                this@BrowserActivity, arrayOf(Manifest.permission.CAMERA), REQ_CAMERA
                            )
                            return false
                        }
                        // A callback still pending from an earlier chooser is answered with null
                        // before being replaced, so it is never left unresolved.
                        if (mUploadMessageArray != null) {
                            mUploadMessageArray?.onReceiveValue(null)
                        }
                        mUploadMessageArray = filePathCallback
                        selectImage()
                    } else if (fileChooserParams != null && fileChooserParams.acceptTypes != null && fileChooserParams.acceptTypes.isNotEmpty() && fileChooserParams.acceptTypes[0] == "video/*") {
                        // Video needs both camera and microphone; if either is missing, both are
                        // requested under REQ_CAMERA.
                        if (ContextCompat.checkSelfPermission(
                                this@BrowserActivity,
                                Manifest.permission.CAMERA
                            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                                this@BrowserActivity,
                                Manifest.permission.RECORD_AUDIO
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            ActivityCompat.requestPermissions(
                                this@BrowserActivity,
                                arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                                REQ_CAMERA
                            )

                            return false
                        }
                        if (mUploadMessageArray != null) {
                            mUploadMessageArray?.onReceiveValue(null)
                        }
                        mUploadMessageArray = filePathCallback

                        recordVideo()

                    } else if (fileChooserParams != null && fileChooserParams.acceptTypes != null && fileChooserParams.acceptTypes.isNotEmpty()  && fileChooserParams.acceptTypes[0] == "*/*") {
                        // Generic inputs get the chooser that offers content picking plus a camera
                        // option, both returning under REQ_CHOOSE.
                        if (mUploadMessageArray != null) {
                            mUploadMessageArray?.onReceiveValue(null)
                        }
                        mUploadMessageArray = filePathCallback
                        openFileInput();
                    } else {
                        onReceiveValue()
                    }
                    return true
                }

                fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                    openFileChooser(uploadMsg, "image/*")
                }

                fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                    if (acceptType == "image/*") {//选择图片
                        // If a single-Uri callback is already pending, that old callback receives
                        // null and the new request is dropped without launching anything.
                        if (mUploadMessage != null) {
                            mUploadMessage!!.onReceiveValue(null)
                            return
                        }
                        mUploadMessage = uploadMsg
                        selectImage()
                    } else {//选择, 待开发, .doc, .docx,
                        // Non-image types go through onReceiveValue, which only touches the
                        // multi-select callback.
                        onReceiveValue()
                    }
                }

                override fun openFileChooser(
                    uploadMsg: ValueCallback<Uri>,
                    acceptType: String,
                    capture: String?
                ) {
                    openFileChooser(uploadMsg, acceptType)
                }

                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // At 100 the bar hides; any lower value shows it again if hidden and sets the
                    // progress, so each new navigation brings the bar back.
                    if (newProgress == 100) {
                        if (vProgress != null) {
                            vProgress!!.visibility = View.GONE
                        }
                    } else {
                        if (vProgress != null && vProgress!!.visibility == View.GONE) {
                            if (vProgress != null) {
                                vProgress!!.visibility = View.VISIBLE
                            }
                        }
                        if (vProgress != null) {
                            vProgress!!.progress = newProgress
                        }
                    }
                }

                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)
                    if (tvTitle != null) {
                        var t = title
                        // The title is chosen from the activity's start URL, not the page's. A URL
                        // containing agreement gets the fixed agreement title, a URL containing
                        // privacy gets the privacy title, and a URL containing both gets the
                        // agreement title because that test runs first.
                        if (this@BrowserActivity.url != null && this@BrowserActivity.url!!.contains("agreement")) {
                            t = "用户协议"
                        } else if (this@BrowserActivity.url != null && this@BrowserActivity.url!!.contains("privacy")) {
                            t = "隐私政策"
                        }
                        tvTitle!!.text = t
                    }
                }

                // Grants WebView media access only to chat origins: the host of
                // NetHost.hostYsfChatH5(), one fixed chat domain, and that domain's subdomains.
                // Every other origin is denied. Because the suffix test includes the leading dot,
                // a host that merely ends in the domain's letters without a dot before them is
                // refused.
                override fun onPermissionRequest(request: PermissionRequest?) {
                    // 摄像头和麦克风只给客服聊天页
                    val host = request?.origin?.host.orEmpty()
                    if (host != Uri.parse(NetHost.hostYsfChatH5()).host && host != "qiyukf.com" && !host.endsWith(".qiyukf.com")) {
                        request?.deny()
                        return
                    }
                    mPermissionRequest = request
                    // 请求授权
                    if (ActivityCompat.checkSelfPermission(
                            this@BrowserActivity,
                            Manifest.permission.RECORD_AUDIO
                        ) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(
                            this@BrowserActivity,
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // With both runtime permissions already held, every requested resource is
                        // granted at once; otherwise the request stays in mPermissionRequest while
                        // the system prompt runs under code 10000.
                        mPermissionRequest!!.grant(mPermissionRequest!!.resources)
                    } else {
                        ActivityCompat.requestPermissions(
                            this@BrowserActivity, arrayOf<String>(
                                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
                            ), 10000
                        )
                    }
                }
            })
        }

        if (webView != null) {
            webView!!.setWebViewClient(object : WebViewClient() {
                // Blank links and chat links stay in the WebView and turn off back navigation.
                // http and https links open in an external ACTION_VIEW activity, and the WebView
                // stays on the current page. Other schemes fall to default handling. A chat link
                // served over https still stays inside, because the chat test runs first.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {

                    MLog.d(TAG, "shouldInterceptRequest: url: " + request?.url.toString())
                    urlCanGoBack = true
                    // Lowercased with Locale.ROOT so that scheme and domain matching ignores case;
                    // this local shadows the activity's url field.
                    val url = request?.url?.toString()?.lowercase(Locale.ROOT)
                    if (url.isNullOrBlank() || url.contains("qiyukf.com")) {//是聊天连接，则不允许回退
                        urlCanGoBack = false
                        return super.shouldOverrideUrlLoading(view, request)
                    } else if (url.startsWith("http://")
                        || url.startsWith("https://")
                    ) {
                        // A failure to start a viewer, such as no matching app, is only printed;
                        // returning true still stops the WebView from loading the link.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, request?.url)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }

                    return super.shouldOverrideUrlLoading(view, request)
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Errors are only logged; the WebView shows its own error page and nothing is
                    // retried.
                    MLog.e(
                      TAG,
                      "onReceivedError: url:" + request?.url + ", code: " + error?.errorCode + ", description: " + error?.description,
                    )
                }
            })

            // APK links are downloaded and installed through DownAndInstall after a toast, and any
            // other URL is handed to an ACTION_VIEW activity. Nothing runs once the activity is
            // destroyed.
            webView!!.setDownloadListener(object : DownloadListener {
                override fun onDownloadStart(
                    url: String,
                    s1: String?,
                    s2: String?,
                    s3: String?,
                    l: Long
                ) {
                    this@BrowserActivity.run {
                        if (isDestroyed) {
                            return
                        }
                        // The match is case-sensitive, so a link ending in .APK takes the viewer
                        // route instead of the installer.
                        if (url.endsWith(".apk")) {
                            Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show()
                            val downAndInstall = DownAndInstall()
                            downAndInstall.downAndInstall(url, this)
                        } else {
                            val uri = Uri.parse(url)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            try {
                                startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                }
            })
        }
    }

    /**
     * 打开文件
     */
    private fun openFileInput() {
        //时间戳命名
        imageName = System.currentTimeMillis().toString() + ".png"
        // The name is set before this check, so a null PATH leaves a fresh imageName but launches
        // nothing.
        if (PATH == null) {
            MLog.e(TAG, "PATH is null")
            return
        }
        val cameraPath = File(PATH)
        if (!cameraPath.exists()) {
            cameraPath.mkdirs()
        }
        val imageUri: Uri
        // useFileProvider chooses between a content Uri from this app's FileProvider, which the
        // camera app can be granted access to, and a raw file Uri.
        imageUri = if (WebViewProvider.useFileProvider(this)) {
            getUriForFile(this, File(PATH, this.imageName))
        } else {
            Uri.fromFile(File(PATH, this.imageName))
        }
        val getImageByCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        // The chooser lists ACTION_GET_CONTENT targets for any type, with the camera intent added
        // through EXTRA_INITIAL_INTENTS; either result returns under REQ_CHOOSE.
        val getImage = Intent(Intent.ACTION_GET_CONTENT)
        getImage.setType("*/*")
        // Set before launching so that a camera capture returning without an intent can still be
        // found in onActivityResult.
        tmpUri = imageUri
        val chooser = Intent.createChooser(getImage, "choose")
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(getImageByCamera))
        startActivityForResult(chooser, REQ_CHOOSE)
    }

    /**
     * webview 录制上传视频，最长10秒
     */
    private fun recordVideo() {
        // Asks for high quality (EXTRA_VIDEO_QUALITY 1) and a 10-second limit, since
        // EXTRA_DURATION_LIMIT is in seconds; the result returns under VIDEO_REQUEST.
        val i = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)

        i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)

        startActivityForResult(i, VIDEO_REQUEST)
    }

    /**
     * Cancels the pending multi-select callback with null, which WebView reads as no file chosen,
     * and clears it; with nothing pending it does nothing, and it never touches mUploadMessage.
     */
    private fun onReceiveValue() {
        if (mUploadMessageArray != null) {
            mUploadMessageArray!!.onReceiveValue(null)
            mUploadMessageArray = null
        }
    }


    /**
     * 选择图片的弹窗
     */
    private fun selectImage() {
        // Index 0 takes a photo and index 1 picks from the album; dismissing the dialog cancels
        // the pending callback through onReceiveValue.
        val items = arrayOf<CharSequence>("拍摄", "从相册中选择")

        AlertDialog.Builder(this).setOnCancelListener { onReceiveValue() }.setItems(
            items
        ) { dialog: DialogInterface?, which: Int ->
            when (which) {
                0 -> {
                    openCamera()
                }

                1 -> {
                    openAlbum()
                }
            }
        }.show()
    }

    /**
     * 打开相册
     */
    private fun openAlbum() {
        // Picks from the external images collection; the REQ_CHOOSE route resolves the returned
        // content Uri to a path.
        val getAlbum = Intent(Intent.ACTION_PICK)
        getAlbum.setType("image/*")
        getAlbum.setAction(Intent.ACTION_PICK)
        getAlbum.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(getAlbum, REQ_CHOOSE)
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        //时间戳命名
        imageName = System.currentTimeMillis().toString() + ".png"
        // As in openFileInput, the name is set first, and a null PATH stops here without
        // launching.
        if (PATH == null) {
            MLog.e(TAG, "PATH is null")
            return
        }
        val cameraPath = File(PATH)
        if (!cameraPath.exists()) {
            cameraPath.mkdirs()
        }

        val imageUri: Uri
        imageUri = if(WebViewProvider.useFileProvider(this)) {
            getUriForFile(this, File(PATH, imageName))
        } else {
            Uri.fromFile(File(PATH, imageName))
        }
        val getImageByCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        // Launched under REQ_CHOOSE: a result with an intent is read from intent.data, while one
        // without an intent falls back to this tmpUri.
        tmpUri = imageUri
        startActivityForResult(getImageByCamera, REQ_CHOOSE)
    }

    /**
     * 通过FileProvider获取文件的uri
     */
    private fun getUriForFile(context: Context, file: File): Uri {
        // The authority has to match a FileProvider declared for this app, and the file has to sit
        // under one of its configured paths, or FileProvider.getUriForFile throws.
        val authority = getAuthority(context)

        return FileProvider.getUriForFile(
            context, authority,
            file
        )
    }

    private fun getAuthority(context: Context): String {
        // Built from the package name plus a fixed suffix, so it is different for each application
        // id.
        return context.packageName + ".websdk.fileprovider"
    }

}
