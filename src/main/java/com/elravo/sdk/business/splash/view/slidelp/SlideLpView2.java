/*
 * Shows an ad landing page in a WebView inside a full-height panel that the user drags up over the
 * splash screen, then lets snap to the top or slide back down to close. dispatchTouchEvent moves
 * the panel by setting translationY while the finger moves. On release, onTouchUp picks
 * animateSlideToTop or animateDismiss using a two-thirds-of-window-height rule. updateTranslationY
 * stores the resting offset, starts the page load if it was not preloaded and stamps the first
 * touch time. The WebViewClient records load and stay durations, which animateDismiss reports to
 * params.landingPageListener before the view removes itself from its parent.
 */
package com.elravo.sdk.business.splash.view.slidelp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.base.web.SdkWebView;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.download.DownloadUtils;
import com.elravo.sdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class SlideLpView2 extends FrameLayout {

    private ImageView topArrowView;
    private View topView;
    private WebView webView;
    protected float slideThresholdPx;
    private float defaultSlideThresholdDp = 50;
    private float downRawY = 0;
    private boolean slidingStarted = false;
    /**
     * Candidate offset computed on each move; ACTION_UP hands it to updateTranslationY and
     * onTouchUp.
     */
    private float currentTranslationY;
    /**
     * Resting translationY that move deltas are added to; replaced by updateTranslationY after
     * each committed drag and after the slide-to-top animation.
     */
    private float baseTranslationY;
    private boolean reachedTop;      // 已经滑动到顶部
    private float webScrollStartY;   // 按下时webView已滚动的距离
    private boolean isAnimationPlaying; //消失和顶部动画都会触发。动画过程不处理点击
    private SlideLpView.SlideLpParams params;
    /**
     * Zero means the page has not been requested yet; loadLandingPage uses it as a run-once guard
     * and onPageFinished measures loadDuration from it.
     */
    private long loadStartTime;
    private boolean pageFinished;
    private long loadDuration;
    private long stayDuration;
    /**
     * Zero until updateTranslationY first runs; until then non-http links are blocked and
     * stayDuration is reported as 0.
     */
    private long firstTouchTime;
    /**
     * Window height minus the status bar, filled lazily by getWindowHeight; 0 means not yet
     * computed.
     */
    private float windowHeightCache;

    public SlideLpView2(Context context, SlideLpView.SlideLpParams params) {
        super(context);
        this.params = params;
        init();
    }

    public void init() {
        Log.d("SlideLp-lp", "init");
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutRes("noah_adn_splash_slide_web_layout"), this, true);
        topArrowView = findViewById(ResourceUtil.getIdRes("noah_splash_lp_top_arrow"));
        topArrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SlideLp-lp", "noah_splash_lp_top_arrow onClick");
                animateDismiss();
            }
        });
        topView = findViewById(ResourceUtil.getIdRes("noah_splash_lp_top"));
        // Setting a click listener makes the top bar clickable, so taps on it are consumed there
        // instead of reaching views beneath.
        topView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SlideLp-lp", "noah_splash_lp_top onClick");
            }
        });
        setupWebView();
        baseTranslationY = getY();
        // Uses the threshold in dp from params when it is positive, otherwise the 50 dp default,
        // and converts it to pixels with params.context.
        if (params.slideThreshold > 0) {
            slideThresholdPx = ScreenUtils.dip2px(params.context, params.slideThreshold);
        } else {
            slideThresholdPx = ScreenUtils.dip2px(params.context, defaultSlideThresholdDp);
        }
    }

    private void setupWebView() {
        webView = new SdkWebView(getContext());
        SdkWebView castWebView = (SdkWebView) webView;
        castWebView.setYScrollAble(true);
        configWebViewClient();
        LinearLayout container = findViewById(ResourceUtil.getIdRes("noah_webviewContainer"));
        LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(webView, webViewLayoutParams);
        // Without preloading, the page is first requested when updateTranslationY first runs.
        if (params.preloadLandingPage) {
            loadLandingPage();
        }
    }

    private void loadLandingPage() {
        // Loads at most once; the start time set right after loadUrl is the base for loadDuration.
        if (loadStartTime == 0) {
            webView.loadUrl(params.landingPageUrl);
            loadStartTime = System.currentTimeMillis();
        }
    }

    private void configWebViewClient() {
        WebViewClient webViewClient = new WebViewClient() {
            public void onPageFinished(WebView webView, String title) {
                super.onPageFinished(webView, title);
                pageFinished = true;
                // onPageFinished can fire more than once, so the durations reflect the latest
                // finish. Example: load started at t=1000 ms, first touch at t=1500, finish at
                // t=3000 gives loadDuration 2000 and stayDuration 1500.
                loadDuration = System.currentTimeMillis() - loadStartTime;
                if (firstTouchTime == 0) {
                    stayDuration = 0;
                } else {
                    stayDuration = System.currentTimeMillis() - firstTouchTime;
                }
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Both http and https URLs start with "http" and get the default handling; every
                // other scheme is intercepted here.
                if (url != null && !url.toLowerCase().startsWith("http")) {
                    // 非http链接：用户滑动前直接拦截，之后交给系统打开
                    if (firstTouchTime == 0) {
                        return true;
                    }
                    // FLAG_ACTIVITY_NEW_TASK lets the start work even when params.context is not
                    // an Activity; if no app can handle the URL, the exception is printed and the
                    // load is still cancelled.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        params.context.startActivity(intent);
                        return true;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return true;
                    }
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }

            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // An error also counts as finished for the close report, but loadDuration keeps
                // its previous value, which is 0 if no page ever finished.
                pageFinished = true;
            }
        };
        webView.setWebViewClient(webViewClient);
        // Downloads triggered by the page do not go through the WebView; they go to startDownload
        // instead.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    protected void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String downloadUrl = url;
        // Each non-empty app_name, app_logo, app_pkg and ad_pid is appended as its own query
        // parameter on the download URL.
        if (params != null) {
            if (StringUtils2.isNotEmpty(params.app_name)) {
                downloadUrl = ScreenUtils.appendQueryParam(downloadUrl, "addl_appinfo_name", params.app_name == null ? "" : params.app_name);
            }
            if (StringUtils2.isNotEmpty(params.app_logo)) {
                downloadUrl = ScreenUtils.appendQueryParam(downloadUrl, "addl_appinfo_logo", params.app_logo == null ? "" : params.app_logo);
            }
            if (StringUtils2.isNotEmpty(params.app_pkg)) {
                downloadUrl = ScreenUtils.appendQueryParam(downloadUrl, "addl_appinfo_pkg", params.app_pkg == null ? "" : params.app_pkg);
            }
            if (StringUtils2.isNotEmpty(params.ad_pid)) {
                downloadUrl = ScreenUtils.appendQueryParam(downloadUrl, "addl_adinfo_pid", params.ad_pid);
            }
        }

        String rdecode = downloadUrl;
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("download_url", StringUtils2.isEmpty(rdecode) ? "" : rdecode);
        // Both jump types are fixed to 2, and params.downloadExtras is merged last, so any of its
        // keys with the same names override these three entries.
        extras.put("download_jump_type", String.valueOf(2));
        extras.put("call_jump_type", String.valueOf(2));
        extras.putAll(params.downloadExtras);
        DownloadUtils.startDownload(getContext(), rdecode, null, false, null, null, null, extras);
    }

    public void updateTranslationY(float translationY) {
        baseTranslationY = translationY;
        Log.d("SlideLp-lp", "dispatchTouchEvent updateTranslationY:" + translationY);
        if (loadStartTime == 0) {
            loadLandingPage();
        }
        // Only the first call stamps the time, which allows non-http links from then on and starts
        // the stay measurement.
        if (firstTouchTime == 0) {
            firstTouchTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While either animation runs, every touch is consumed, so neither the panel nor the
        // WebView reacts.
        if (isAnimationPlaying) {
            Log.d("SlideLp-lp", "dispatchTouchEvent mIsAnimationPlayIng return");
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // dy is the finger movement since ACTION_DOWN in screen coordinates; a negative
                // value means the finger moved up.
                float dy = ev.getRawY() - downRawY;
                currentTranslationY = baseTranslationY + dy;
                if (reachedTop) {
                    // At the top, an upward drag that has not yet moved the panel goes to the
                    // WebView so it can scroll its content.
                    if (!slidingStarted && dy < 0) {
                        break;
                    }
                    // While the page is scrolled down, moves go to the WebView; the panel only
                    // follows once the content is back at its top.
                    if (webView.getScrollY() > 0) {
                        Log.d("SlideLp-lp", "dispatchTouchEvent mWebView scroll");
                        break;
                    }
                    // Offsets by how far the page was scrolled when the finger went down. Example:
                    // window height 2000, base -2000, down at y=1000, move to y=1300 with no page
                    // scroll: dy=300 gives an offset of -1700, so the panel follows the finger
                    // down 300 px.
                    currentTranslationY = currentTranslationY - webScrollStartY;
                    if (currentTranslationY < 0 && currentTranslationY >= -getWindowHeight()) {
                        Log.d("SlideLp-lp", "setTranslationY " + downRawY);
                        setTranslationY(currentTranslationY);
                        slidingStarted = true;
                    }
                    Log.d("SlideLp-lp", "dispatchTouchEvent move:" + ev.getAction() + ":" + (int) ev.getRawY() + ":" + (int) currentTranslationY + ":isTop " + reachedTop + ":webPos:" + webView.getScrollY());
                    // Consumes the move so the WebView does not scroll while the panel is being
                    // dragged.
                    return true;
                } else {
                    // Before the top is reached, the panel only follows drags that keep it between
                    // 0 and minus the window height; the move still reaches the WebView through
                    // super.
                    if (currentTranslationY < 0 && currentTranslationY >= -getWindowHeight()) {
                        setTranslationY(currentTranslationY);
                        slidingStarted = true;
                    }
                    // Dragging the full window height counts as reaching the top, and later moves
                    // take the branch above.
                    if (currentTranslationY <= -getWindowHeight()) {
                        reachedTop = true;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_DOWN:
                downRawY = ev.getRawY();
                slidingStarted = false;
                // Recorded so that a drag starting with the page scrolled can be offset in the
                // move branch.
                webScrollStartY = webView.getScrollY();
                break;
            case MotionEvent.ACTION_UP:
                // A tap, or a move that never shifted the panel, leaves the position alone; only a
                // real drag commits the offset and picks the follow-up animation.
                if (slidingStarted) {
                    updateTranslationY(currentTranslationY);
                    onTouchUp(currentTranslationY);
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onTouchUp(float dy) {
        Log.d("SlideLp-lp", "onTouchUp:" + dy + ":" + getWindowHeight());
        // If less than two-thirds of the window height is exposed, the panel closes; otherwise it
        // snaps to the top. Example: height 1800 gives a 1200 px cut; offset -1000 dismisses and
        // -1500 snaps up.
        if (-dy < getWindowHeight() * 2f / 3) {
            animateDismiss();
        } else {
            animateSlideToTop();
        }
    }

    private void animateDismiss() {
        isAnimationPlaying = true;
        // Slides from the current offset to one window height below its base, off the bottom of
        // the screen.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), getWindowHeight());
        // Duration scales with how far up the panel is, at 600 ms per window height: an offset of
        // -1500 with height 2000 gives 450 ms.
        slideAnimator.setDuration((long) (-getTranslationY() * 600f / getWindowHeight()));
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reports whether the page finished, its load time and the stay time since the
                // first touch; the panel is then detached.
                if (params.landingPageListener != null) {
                    params.landingPageListener.onLandingPageClosed(pageFinished, loadDuration, stayDuration);
                    isAnimationPlaying = false;
                }
                removeSelf();
            }
        });
        slideAnimator.start();
    }

    private void animateSlideToTop() {
        isAnimationPlaying = true;
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), -getWindowHeight());
        // Duration scales with the remaining distance: at -1500 with height 2000, 500 px are left,
        // giving 150 ms.
        slideAnimator.setDuration((long) ((getWindowHeight() + getTranslationY()) / getWindowHeight() * 600));
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Marks the top so later drags take the reachedTop branch, and records minus the
                // window height as the new resting offset.
                reachedTop = true;
                isAnimationPlaying = false;
                updateTranslationY(-getWindowHeight());
            }
        });
        slideAnimator.start();
    }

    private float getWindowHeight() {
        // Computed once from screen height minus the status bar; a 0 result would be recomputed on
        // the next call.
        if (windowHeightCache == 0) {
            windowHeightCache = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext());
        }
        return windowHeightCache;
    }

    public void removeSelf() {
        // Detaches only when the parent is a ViewGroup; otherwise nothing happens.
        if (getParent() instanceof ViewGroup) {
            Log.d("SlideLp-lp", "animationExit");
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
