/*
 * Shows one feed video on top of a VideoPlayer, together with the cover image, loading indicator,
 * progress bar and start button inflated from a layout. bind stores the ad and its URLs. show then
 * loads the cover and either auto-plays according to autoPlayConfig or shows the start button. The
 * first playVideo builds a fresh player and gives it the data source. Later calls rewind or start
 * that player. Player callbacks toggle the overlays, update the shared PlayStats, and send
 * feedback events with a numeric type. Touch taps, visibility changes and lifecycle calls pause or
 * resume the video, but only once a source has been set.
 */
package com.elravo.adn.huichuan.view.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elravo.adn.base.utils.NetworkUtils;
import com.elravo.adn.huichuan.api.HcSdkConfig;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.feedback.FeedbackManager;
import com.elravo.adn.huichuan.feedback.FeedbackParams;
import com.elravo.adn.huichuan.utils.log.Log2;
import com.elravo.adn.huichuan.view.feed.life.ViewActivityFinder;
import com.elravo.adn.huichuan.webview.BrowserActivity;
import com.elravo.api.MediaViewInfo;
import com.elravo.sdk.player.HCNetImageView;
import com.elravo.sdk.player.PlayStats;
import com.elravo.sdk.player.VideoPlayer;
import com.elravo.sdk.ui.VideoLoadingView;
import com.elravo.sdk.ui.VideoProgressView;
import com.elravo.sdk.ui.VideoSizeHelper;
import com.elravo.sdk.util.ResourceUtil;

/**
 * 小视频的核心视图，负责视频的实际内容展示
 */
public class FeedVideoView extends FrameLayout implements VideoPlayer.Callback {
    private Context mContext;

    private String videoUrl;
    private String coverUrl;
    private MediaViewInfo mediaViewInfo;
    /**
     * Read by show(): 0 never auto-plays, 1 auto-plays on any network, and 2 or any other value
     * auto-plays only on Wi-Fi.
     */
    private int autoPlayConfig = 2;
    private boolean showProgress;
    private HCNetImageView coverView;
    private ImageView startButton;
    private View videoHolder;
    private boolean autoPlay;
    private VideoProgressView progressView;
    private VideoLoadingView loadingView;
    private HCAd ad;
    private boolean interactive;
    private Handler handler;

    private VideoSizeHelper sizeHelper;
    private FeedAd.VideoAdListener videoAdListener;    // 处理媒体回调
    private long duration;
    private final PlayStats trackStats = new PlayStats();
    private boolean mute = true; // 默认静音播放

    /**
     * Set true once playVideo has given the player a data source. onResume and onPause do nothing
     * until then. onDestroy resets it, so the next playVideo rebuilds the player.
     */
    private boolean sourceSet = false;
    private boolean showStartButton = true;
    private boolean surfaceDestroyed;
    /**
     * Set by a tap that pauses and cleared by a tap that plays or by clearPausedByUser. It also
     * stops onVisibilityChanged from marking a pause as visibility-caused.
     */
    private boolean pausedByUser = false;
    /**
     * Marks a pause caused by this view becoming hidden, so that only such a pause is undone when
     * it becomes visible again.
     */
    private boolean pausedByVisibility = false;
    private int mTouchSlop;
    /**
     * Compared with the up event in isTap to tell a tap from a drag.
     */
    private MotionEvent touchDownEvent; // 首次down事件
    private long coverDismissDelay = 1500L;  // 视频封面停留时长,默认1.5s
    private boolean hideCoverDelay;  // 视频事件播放后是否需要停留1.5s后在隐藏视频首帧图，默认需要
    private VideoPlayer player;
    /**
     * In mode 1, onCompletion restarts the player instead of showing the cover and start button.
     */
    private int playMode = 0;// 播放模式，0通用，1续播

    public void setHideVideoCoverDelay(boolean hideVideoCoverDelay) {
        this.hideCoverDelay = hideVideoCoverDelay;
    }

    public void setVideoCoverDismissDelayMillis(long millis) {
        this.coverDismissDelay = millis;
    }

    public boolean isPausedByUser() {
        return pausedByUser;
    }

    public void clearPausedByUser() {
        pausedByUser = false;
    }

    public FeedVideoView(Context context, MediaViewInfo mediaViewInfo) {
        super(context);
        this.mediaViewInfo = mediaViewInfo;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // By default the cover and loading view are hidden coverDismissDelay ms after playback
        // begins, not immediately.
        setHideVideoCoverDelay(true);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("noah_adn_feed_video_layout"), this);
        setBackgroundColor(Color.TRANSPARENT);

        coverView = (HCNetImageView)findViewById(ResourceUtil.getId("noah_cover"));
        progressView = (VideoProgressView)findViewById(ResourceUtil.getId("noah_progress"));
        loadingView = (VideoLoadingView)findViewById(ResourceUtil.getId("noah_loading"));
        startButton = (android.widget.ImageView)findViewById(ResourceUtil.getId("noah_start_btn"));
        handler = new Handler(Looper.getMainLooper());
        // Builds a player at construction so its holder view exists early. playVideo builds
        // another one when it first sets a source.
        setupPlayer();

        if (mContext != null) {
            mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        }
    }

    // 创建播放器并添加视频视图
    private void setupPlayer() {
        player = new VideoPlayer(mContext, mediaViewInfo);
        player.setMute(mute);
        player.setCallback(this);

        // When the player is rebuilt, the old holder is removed so only one video surface stays in
        // the layout.
        if (videoHolder != null) {
            removeView(videoHolder);
        }
        videoHolder = player.getHolder(0, 0, 0);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 puts the video surface beneath the inflated cover, loading view and button, so
        // those overlays draw on top.
        addView(videoHolder, 0, layoutParams);
    }

    public void setAutoPlayConfig(int autoPlayConfig) {
        this.autoPlayConfig = autoPlayConfig;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void bind(HCAd ad, String videoUrl, String coverUrl) {
        this.ad = ad;
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        // For the styles matched by isCoverStyle, show() attaches no click listener to the start
        // button.
        if (isCoverStyle()) {
            showStartButton = false;
        }
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    private boolean isCoverStyle() {
        boolean result = false;
        if (ad != null) {
            // Both style checks also store this view on the ad as a side effect, so any check with
            // a non-null ad links the ad to this view.
            ad.mVideoView = this;
            String style  = ad.style;
            if ("73".equals(style)
                || "24".equals(style)
                || "74".equals(style)
                || "25".equals(style)) {
                result = true;
            }
        }
        return result;
    }

    private boolean isVideoStyle() {
        boolean result = false;
        if (ad != null) {
            ad.mVideoView = this;
            String style  = ad.style;
            if ("75".equals(style)
                || "71".equals(style)
                || "76".equals(style)
                || "72".equals(style)
                || "95".equals(style)
                || "99".equals(style)
                || "96".equals(style)
                || "100".equals(style)) {
                result = true;
            }
        }
        return result;
    }

    public void setVideoAdListener(FeedAd.VideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    public void setVideoSize(int videoWidth, int videoHeight, double aspectRatio) {
        // The default ratio is 16:9, and only styles matched by isVideoStyle use the given
        // aspectRatio. onMeasure reads sizeHelper, so this must be called before the first measure
        // pass.
        sizeHelper = new VideoSizeHelper(videoWidth, videoHeight, 16d / 9d);
        if (isVideoStyle()) {
            sizeHelper.setAspectRatio(aspectRatio);
        }
    }

    public void show() {
        if (HcSdkConfig.DEBUG) {
            Log2.d("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】show video and try to load video when wifi, mVideoUrl : " + videoUrl);
        }
        loadCover();
        // With no video URL, only the cover is loaded. No click listener is attached and nothing
        // is played.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        if (showStartButton) {
            startButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startButton.setVisibility(View.GONE);
                    // A click-started play clears autoPlay, so onVideoPrepared reports type 5
                    // instead of 4.
                    autoPlay = false;
                    playVideo();
                }
            });
        }

        boolean shouldPlay = true;
        switch (autoPlayConfig) {
            case 0:
                shouldPlay = false;
                break;
            case 1:
                shouldPlay = NetworkUtils.isNetworkConnected(mContext);
                break;
            case 2:
            default:
                shouldPlay = NetworkUtils.isWifiConnected(mContext);
                break;
        }

        if (shouldPlay) {
            autoPlay = true;
            playVideo();
        } else {
            startButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadCover() {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        coverView.setImageUrl(coverUrl);
    }

    public void playVideo() {
        if (HcSdkConfig.DEBUG) {
            Log2.d("NoahSDKHCFeedVideoView",
                "【HC】【FeedVideo】playVideo 是否设置过播放路径: " + sourceSet + "   status:" + player.getPlayState());
        }

        startButton.setVisibility(View.GONE);
        // First play: a new player is built, rewound to 0, given the URL and the stored mute flag,
        // and the loading view is shown until a callback dismisses it.
        if (!sourceSet) {
            setupPlayer();
            player.seekTo(0);
            player.setDataSource(videoUrl);
            player.setMute(mute);
            loadingView.show();

            if (videoAdListener != null) {
                videoAdListener.onVideoLoad();
            }
            sourceSet = true;
        } else {
            // 4：播放完成，从头开始
            if (player.getPlayState() == 4) {
                player.seekTo(0);
            }
            player.start();
        }
    }

    public void pauseVideo() {
        // Only a playing video (state 1) is paused. The start button is shown again so the user
        // can resume.
        if (isPlaying()) {
            startButton.setVisibility(View.VISIBLE);
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player.getPlayState() == 1;
    }

    public boolean isPause() {
        return player.getPlayState() == 2;
    }

    private boolean isTap(MotionEvent event) {
        if (touchDownEvent == null) {
            return false;
        } else {
            // Euclidean distance in raw screen pixels. For example, a down at (100,100) and an up
            // at (103,104) give 5, which counts as a tap when the touch slop is at least 5.
            double distance = Math.sqrt(Math.pow(event.getRawX() - touchDownEvent.getRawX(), 2)
                + Math.pow(event.getRawY() - touchDownEvent.getRawY(), 2));
            return distance <= mTouchSlop;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Activity activity = ViewActivityFinder.findActivity(this);
        boolean isBrowser = activity instanceof BrowserActivity;
        // Touches are handled only when the view is interactive or hosted in a BrowserActivity.
        // Otherwise normal view handling applies.
        if (!interactive && !isBrowser) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownEvent = event;
            // Consuming the down event is what makes the matching up event arrive here.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isTap(event)) {
                return super.onTouchEvent(event);
            }
            if (HcSdkConfig.DEBUG) {
                Log2.d("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】点击事件 onTouchEvent : " + player.getPlayState());
            }
            // 状态：1播放中，2暂停，4播放完成
            if (player.getPlayState() == 2 || player.getPlayState() == 4) {
                playVideo();
                pausedByUser = false;
            } else if (player.getPlayState() == 1) {
                // 此处点击会暂停播放
                pauseVideo();
                pausedByUser = true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            // onPause does nothing if no source is set yet. The flag records that this pause came
            // from hiding, unless the user had already paused.
            onPause();
            if (!pausedByUser) {
                pausedByVisibility = true;
            }
        } else {
            // Resumes only a paused player (state 2) whose pause was caused by hiding, which
            // leaves user pauses alone.
            if (isPause() && pausedByVisibility) {
                onResume();
                pausedByVisibility = false;
            }
        }
    }

    @Override
    public void onVideoPrepared() {
        if (HcSdkConfig.DEBUG) {
            Log2.d("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】onVideoPrepared, start");
        }
        //资源准备好以后 就要延迟一定时间隐藏封面图
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.dismiss();
                coverView.setVisibility(GONE);
            }
        }, coverDismissDelay);

        // Fetches and caches the duration, so the later progress and stats updates have a value.
        getDuration();
        trackStats.updateProgress(player.getCurrentPosition(), (int) duration);
        trackStats.onPrepared();

        // Feedback type 4 marks auto-play and type 5 marks user-started play.
        reportState(autoPlay ? 4 : 5);
        if (videoAdListener != null) {
            videoAdListener.onVideoAdStartPlay();
        }
    }

    @Override
    public boolean onError(int what, int extra) {
        if (HcSdkConfig.DEBUG) {
            Log2.d("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】onVideoError, what : " + what + ", extra : " + extra);
        }
        reportError(AdErrorCode.AD_PLAY_ERROR);
        trackStats.onError(what, extra);
        trackStats.updateProgress(player.getCurrentPosition(), (int) duration);

        // Type 8 is also sent by onDestroy.
        reportState(8);
        coverView.setVisibility(VISIBLE);
        loadingView.dismiss();
        if (videoAdListener != null) {
            videoAdListener.onVideoError(what, extra);
        }

        return false;
    }

    @Override
    public void onCompletion() {
        if (HcSdkConfig.DEBUG) {
            Log2.d("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】onVideoComplete");
        }
        loadingView.dismiss();
        trackStats.updateProgress(player.getCurrentPosition(), (int) duration);
        trackStats.onComplete();
        reportState(7);
        progressView.setProgress(100);

        // Mode 1 loops: the player restarts without showing the cover or start button and without
        // calling onVideoAdComplete.
        if (playMode == 1){
            player.start();
            trackStats.onResume();
        }
        else {
            coverView.setVisibility(VISIBLE);
            if (videoAdListener != null) {
                videoAdListener.onVideoAdComplete();
            }
            startButton.setVisibility(VISIBLE);
        }
    }

    public void setVideoVisible(int visible) {
         // Applies the visibility to the view returned by getHolder(0,0,0), the same call
         // setupPlayer uses to get the holder it adds.
         final View holder = player.getHolder(0,0,0);
        holder.setVisibility(visible);
    }

    public void onResume() {
        if (HcSdkConfig.DEBUG) {
            Log2.d("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】onResume, mPlayState : " + player.getPlayState());
        }
        // Before any source is set there is nothing to resume, so no stats or listener calls are
        // made.
        if (!sourceSet) {
            return;
        }
        player.start();
        trackStats.onResume();
        if (videoAdListener != null) {
            videoAdListener.onVideoAdContinuePlay();
        }
    }

    @Override
    public void onPlay() {
        startButton.setVisibility(GONE);
        // 如果此时surface已消失，就不再移除cover
        if (!surfaceDestroyed) {
            hideLoadingAndCover();
        }
    }

    /**
     * Time of the last real visibility check, used by checkVisibleThrottled. At 0 the next check
     * always runs.
     */
    long lastCheckTime = 0L;
    // 视频正常播放了，需要隐藏loading和cover
    private void hideLoadingAndCover() {
        // The delayed path runs on the main-looper handler after coverDismissDelay ms, 1500 by
        // default. onVideoPrepared schedules the same hiding.
        if (hideCoverDelay) {
            //延迟一定时间隐藏
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.dismiss();
                    coverView.setVisibility(GONE);
                }
            }, coverDismissDelay);
        }
        else {
            loadingView.dismiss();
            coverView.setVisibility(GONE);
        }
    }

    @Override
    public void onPause() {
        if (HcSdkConfig.DEBUG) {
            Log2.d("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】onPause, mPlayState : " + player.getPlayState());
        }
        if (!sourceSet) {
            return;
        }
        // pauseVideo acts only in state 1, but stats, feedback type 6 and onVideoAdPaused are sent
        // either way.
        pauseVideo();
        trackStats.updateProgress(player.getCurrentPosition(), (int) duration);
        trackStats.onPause();

        reportState(6);
        if (videoAdListener != null) {
            videoAdListener.onVideoAdPaused();
        }
    }

    @Override
    public void onProgressChange() {
        //防止视频播放的时候完全不在当前可视区域之内
        boolean isShown = checkVisibleThrottled();
        // A video less than half visible is paused, and this tick reports no progress.
        if (!isShown) {
            Log.d("NoahSDKHCFeedVideoView", "onProgressChange checkShow pause");
            pauseVideo();
            return;
        }

        int currentPos = player.getCurrentPosition();
        int duration = (int)getDuration();
        if (videoAdListener != null) {
            videoAdListener.onProgress(currentPos, duration);
        }

        if (showProgress) {
            if (duration > 0) {
                // Multiplies before dividing so integer division keeps precision. For example, max
                // 100, position 15000 and duration 60000 give 25.
                long progress = (progressView.getMax() * currentPos) / duration;
                progressView.setProgress((int)progress);
            }
            progressView.show();
        }
    }

    private boolean checkVisibleThrottled() {
        //若距离上次调用的间隔小于一定时长，直接return
        boolean cannotCheck = lastCheckTime > 0 && (System.currentTimeMillis() - lastCheckTime) < 1000;
        if (cannotCheck) {
            return true;
        }

        lastCheckTime = System.currentTimeMillis();
        return isMostlyVisible();
    }

    /**
     * 是否超过50%可见
     */
    private boolean isMostlyVisible() {
        ViewParent parent = getParent();
        if (parent == null) {
            return false;
        }
        if (!isShown()) {
            return false;
        }
        if (getWindowVisibility() != View.VISIBLE) {
            return false;
        }
        if (getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        if (!getGlobalVisibleRect(rect)) {
            return false;
        }
        // For a 400x300 view (total 120000), a visible 400x160 area (64000) passes the 60000
        // threshold, but 400x150 (60000) does not. A zero-size view always fails.
        long visibleArea = (long) rect.width() * rect.height();
        float totalArea = (long) getWidth() * getHeight();
        return (totalArea > 0) && (visibleArea > totalArea * 0.5f);
    }

    @Override
    public void onSurfaceTextureDestroyed() {
        if (HcSdkConfig.DEBUG) {
            Log2.d("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】onSurfaceTextureDestroyed");
        }
        coverView.setVisibility(VISIBLE);
        // While this flag is set, onPlay leaves the cover up. onSurfaceTextureUpdated clears it
        // and hides the cover once frames arrive again.
        surfaceDestroyed = true;
    }

    @Override
    public void onSurfaceTextureUpdated() {
        // 播放过程纹理销毁，需要单独隐藏封面图
        if (!player.isPause()) {
            if (surfaceDestroyed) {
                coverView.setVisibility(GONE);
                surfaceDestroyed = false;
            }
            loadingView.dismiss();
        }
    }

    /**
     * 视频已缓存百分比
     */
    @Override
    public void onBufferingUpdate(final int percent) {
        if (HcSdkConfig.DEBUG) {
            Log2.d("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】onBufferingUpdate :" + percent);
        }
        // No loading indicator is shown for buffering updates while paused.
        if (player.getPlayState() == 2) {
            return;
        }
        loadingView.show();
    }

    @Override
    public boolean onInfo(int what, final int extra) {
        if (HcSdkConfig.DEBUG) {
            Log2.d("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】onInfo警告 " + what + " " + extra);
        }
        // Any info event hides the start button and cover. Only what == 3 dismisses the loading
        // view, and every other code shows it.
        startButton.setVisibility(GONE);
        coverView.setVisibility(GONE);
        // 3：首帧开始渲染
        if (what == 3) {
            loadingView.dismiss();
        } else {
            loadingView.show();
        }
        return false;
    }

    public void onDestroy() {
        Log2.i("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】onDestroy");
        // Resetting sourceSet makes the next playVideo build a new player through setupPlayer
        // instead of starting the released one.
        sourceSet = false;
        trackStats.updateProgress(player.getCurrentPosition(), (int) duration);
        trackStats.onDestroy();

        reportState(8);
        player.release();
    }

    private long getDuration() {
        // The first positive value is cached. A value of 0 or less is queried again on each call.
        if (duration > 0) {
            return duration;
        }
        duration = player.getDuration();
        return duration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        sizeHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child, including the video surface and overlays, is measured at exactly the
        // helper's computed size.
        measureChildren(MeasureSpec.makeMeasureSpec(sizeHelper.getMeasuredWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(sizeHelper.getMeasuredHeight(), MeasureSpec.EXACTLY));
        setMeasuredDimension(sizeHelper.getMeasuredWidth(), sizeHelper.getMeasuredHeight());
    }

    private void reportState(int type) {
        FeedbackManager.sendFeedback(new FeedbackParams.FeedbackParamsBuilder()
            .setExtraInfo(trackStats)
            .setAd(ad)
            .setType(type)
            .build());
    }

    /**
     * Error feedback uses type 3 with the error code and carries no PlayStats.
     */
    private void reportError(AdErrorCode errorCode) {
        FeedbackManager.sendFeedback(new FeedbackParams.FeedbackParamsBuilder()
            .setAd(ad)
            .setErrorType(errorCode)
            .setType(3)
            .build());
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        // The flag is stored because playVideo reapplies it to a newly built player.
        player.setMute(mute);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.onDetachedFromWindow();
    }

    public void setPlayMode(int playMode){
        this.playMode = playMode;
    }
}
