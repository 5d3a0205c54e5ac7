/*
 * A WebView set up for script-driven pages that also serves as the endpoint of the JS SDK bridge.
 * It builds "javascript:" strings for injected code and callbacks and runs them through
 * evaluateScript, which falls back to loadUrl. Construction applies the settings first and then
 * asks a loader obtained by reflection to refresh its resource path. Vertical scrolling is held at
 * the top unless enabled, and a load-error flag is kept for callers.
 */
package com.elravo.adn.base.web;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elravo.adn.base.web.js.jssdk.IJsApiInterface;
import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.iso.ReflectInvoker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SdkWebView extends WebView implements IJsApiInterface {

    /**
     * Set only by onLoadError and never cleared in this class, so once true it stays true for the
     * life of the view.
     */
    private boolean loadError;

    /**
     * False by default, so a new view snaps back to the top on every vertical scroll until
     * setYScrollAble(true) is called.
     */
    private boolean yScrollable = false; //y方向滚动能力

    public SdkWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        configureSettings();

        // 把最新的资源词典更新回去
        ISdkClassLoader sdkClassLoader = (ISdkClassLoader) ReflectInvoker.invokeStatic(new Object[]{}, "com.elravo.remote.RemoteUseLoaderManager",
                "getUseLoader", "()Lcom/elravo/remote/ISdkClassLoader;");
        // When the reflective static lookup yields null, the resource update is skipped and the
        // view keeps only the settings applied above.
        if (sdkClassLoader != null) {
            ReflectInvoker.invokeVoid(sdkClassLoader, new Object[]{getContext(), getContext().getResources()}, "com.elravo.remote.ISdkClassLoader",
                    "updateResourcePath", "(Landroid/content/Context;Landroid/content/res/Resources;)V");
        }
    }

    public void setUa(String ua) {
        getSettings().setUserAgentString(ua);
    }

    public void onLoadError() {
        loadError = true;
    }

    public boolean isLoadError() {
        return loadError;
    }

    /**
     * 统一配置 WebView 的 Settings。
     */
    private void configureSettings() {
        WebSettings settings = getSettings();

        settings.setJavaScriptEnabled(true); // 支持js
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 页面缓存模式，优先使用缓存，没有缓存时从网络加载。
        settings.setDomStorageEnabled(true); // 开启 DOM storage 功能
        // getDir creates the private "db" and "cache" directories under the app's data folder if
        // they are missing; their paths back the database and app cache.
        settings.setDatabasePath(getContext().getDir("db", Context.MODE_PRIVATE).getPath());
        settings.setAppCacheEnabled(true); // 开启 Application Cache 功能
        settings.setAppCachePath(getContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        // 5 * 1024 * 1024 = 5,242,880 bytes, a 5 MB cap.
        settings.setAppCacheMaxSize(5 * 1024 * 1024);

        settings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setBuiltInZoomControls(true); // 设置支持缩放
        settings.setDisplayZoomControls(false); // 是否显示缩放控制
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true); // 自动加载图片
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 设置默认允许三方cookie
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
    }

    public void setYScrollAble(boolean enable) {
        this.yScrollable = enable;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Keeps x at l and forces y to 0. The scrollTo call raises onScrollChanged again with t =
        // 0, but the position is then unchanged, so no further callback follows.
        if (!this.yScrollable) {
            scrollTo(l, 0);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void injectJsSdkBridge(String jsSdkCode) {
        // The prefix is added here. evaluateScript adds a second "javascript:" only on its loadUrl
        // fallback.
        String jsCode = "javascript:" + jsSdkCode;
        this.evaluateScript(jsCode);
    }

    @Override
    public String getCallerUrl() {
        return "";
    }

    @Override
    public void sendEvent(String eventName, JSONObject data) {
        Log.d("noah-js", "sendEvent eventName = " + eventName + " object = " + (data != null ? data.toString() : "null"));
    }

    @Override
    public void sendCallback(String callbackId, int status, String result, int windowId) {
        Log.d("noah-js", "sendCallback callbackId = " + callbackId + " status = " + status + " result = " + result + "windowId = " + windowId);
        StringBuilder builder = new StringBuilder();
        // For callbackId "cb1", status 0 and result "a b", this builds
        // javascript:UCShellJava.sdkCallback('cb1',0,'a%20b'); and the callbackId is inserted as
        // given, without encoding.
        builder.append("javascript:UCShellJava.sdkCallback('");
        builder.append(callbackId);
        builder.append("',");
        builder.append(status);
        builder.append(",'");
        try {
            String encode = URLEncoder.encode(result, "UTF-8");
            // URLEncoder turns a space into "+". A literal "+" in result is already "%2B" at this
            // point, so this replace changes only the encoded spaces.
            encode = encode.replace("+", "%20");
            builder.append(encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        builder.append("');");
        evaluateScript(builder.toString());
    }

    @Override
    public void sendCallback(String data) {
        Log.d("noah-js", "sendCallback js = " + data);
        // data must already be a complete URL or "javascript:" string. It goes straight to loadUrl
        // and does not pass through evaluateScript.
        loadUrl(data);
    }

    /**
     * evaluateJavascript 失败时回退到 loadUrl 执行
     */
    private void evaluateScript(String jsCode) {
        // Any Throwable, not only an Exception, sends the script down the loadUrl path instead.
        // The evaluation result is not observed because the callback is null.
        try {
            super.evaluateJavascript(jsCode, null);
        } catch (Throwable ignore) {
            loadUrl("javascript:" + jsCode);
        }
    }

}
