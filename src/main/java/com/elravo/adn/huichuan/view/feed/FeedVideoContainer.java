/*
 * Hosts one FeedVideoView in a FrameLayout and routes playback calls, visibility changes and the
 * host activity's lifecycle to it. On attach it finds the hosting Activity and adds a headless
 * LifecycleFragment whose listener forwards resume, pause and destroy to the video view. On detach
 * it clears and removes that fragment. When the context is an Activity, visibility changes pause
 * or resume the video. setVideoView must come before pauseVideo, replay or any visibility change,
 * since those use videoView without a null check.
 */
package com.elravo.adn.huichuan.view.feed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.elravo.adn.huichuan.api.HcSdkConfig;
import com.elravo.adn.huichuan.utils.log.Log2;
import com.elravo.adn.huichuan.view.feed.life.LifecycleFragment;
import com.elravo.adn.huichuan.view.feed.life.LifecycleListener;
import com.elravo.adn.huichuan.view.feed.life.ViewActivityFinder;
import com.elravo.adn.huichuan.webview.BrowserActivity;
import com.elravo.logger.util.RunLog;

/**
 * 原生小视频
 */
public class FeedVideoContainer extends FrameLayout {
    /**
     * Null until setVideoView is called, which replaces every child with this view.
     */
    private FeedVideoView videoView;
    /**
     * When true, detaching destroys the video and releaseVideo does nothing; when false (the
     * default), only releaseVideo or destroyVideo destroy it.
     */
    private boolean autoDestroyVideo;
    /**
     * Saved by attachLifeFragment so onDetachedFromWindow can find the fragment it added.
     */
    private FragmentManager fragmentManager;
    private VideoParam2 videoParam;
    private Context mContext;

    public FeedVideoContainer(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setVideoView(FeedVideoView videoView) {
        // Clearing the children first keeps this view as the only child.
        removeAllViews();
        this.videoView = videoView;
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoParam(VideoParam2 videoParam) {
        this.videoParam = videoParam;
    }

    public void pauseVideo() {
        videoView.pauseVideo();
    }

    public void replay() {
        videoView.playVideo();
    }

    public void show() {
        if (videoView != null) {
            videoView.show();
        }
    }

    public void setVideoAdListener(FeedAd.VideoAdListener listener) {
        if (videoView != null) {
            videoView.setVideoAdListener(listener);
        }
    }

    public void setMute(boolean mute) {
        if (videoView != null) {
            videoView.setMute(mute);
        }
    }

    public void setAutoPlayConfig(int autoPlayConfig) {
        if (videoView != null) {
            videoView.setAutoPlayConfig(autoPlayConfig);
        }
    }

    public void setAutoDestroyVideo(boolean autoDestroyVideo) {
        this.autoDestroyVideo = autoDestroyVideo;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (HcSdkConfig.DEBUG) {
            Log2.d("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】onVisibilityChanged，isNeedTraverVideo:   visibility:" + visibility);
        }
        if (!(mContext instanceof Activity)) {
            return;
        }
        Activity act = (Activity) mContext;

        // A change reported on the window's decor view is ignored; changes on this container or
        // its other ancestors reach the video view.
        if (changedView == act.getWindow().getDecorView()) {
            return;
        }
        videoView.setVideoVisible(visibility);
        if (visibility == VISIBLE) {
            // A video the user paused stays paused when it becomes visible again.
            if (!videoView.isPausedByUser()) {
                videoView.onResume();
            }
        } else {
            videoView.onPause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Activity activity = ViewActivityFinder.findActivity(this);
        if (activity == null) {
            return;
        }

        attachLifeFragment(activity);
    }

    @Override
    protected void onDetachedFromWindow() {
        Activity activity = ViewActivityFinder.findActivity(this);

        if (fragmentManager != null && activity != null) {
            // The tag must match the one in attachLifeFragment; adding hashCode gives each
            // container in the same activity its own fragment.
            Fragment fragment = fragmentManager.findFragmentByTag("NoahSDKHCFeedVideoView" + hashCode());
            // Clearing the listener before removal stops later fragment callbacks from reaching
            // this container's video. When the activity is finishing, the fragment is left alone.
            if (fragment != null && !activity.isFinishing() && fragment instanceof LifecycleFragment) {
                ((LifecycleFragment)fragment).clearListener();
                // commitAllowingStateLoss lets the removal go through after the activity state has
                // been saved, where commit would throw.
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }

        super.onDetachedFromWindow();
        RunLog.i("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】onDetachedFromWindow");

        // Detaching destroys the video only in auto mode; otherwise the caller ends it with
        // releaseVideo.
        if (videoView != null && autoDestroyVideo) {
            videoView.onDestroy();
        }
    }

    public void destroyVideo() {
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    public void releaseVideo() {
        if (videoView == null) {
            return;
        }

        // In auto mode this is skipped because detaching destroys the video, so it is not
        // destroyed twice.
        if (!autoDestroyVideo) {
            videoView.onDestroy();
        }
    }

    /**
     * 绑定广告展示的生命周期方法
     */
    private void attachLifeFragment(Activity activity) {
        // Inside BrowserActivity no fragment is added, so the video follows only visibility
        // changes.
        if (activity instanceof BrowserActivity) {
            return;
        }
        fragmentManager = activity.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        Fragment fragment = fragmentManager.findFragmentByTag("NoahSDKHCFeedVideoView" + hashCode());
        // An existing fragment with this tag is reused; a new one is added only while the activity
        // is not finishing.
        if (fragment == null && !activity.isFinishing()) {
            fragment = new LifecycleFragment();
            fragmentManager.beginTransaction().add(fragment, "NoahSDKHCFeedVideoView" + hashCode()).commitAllowingStateLoss();
        }

        // If no fragment was found or added, fragment is null, the instanceof test fails, and no
        // listener is set.
        if (fragment instanceof LifecycleFragment) {
            ((LifecycleFragment)fragment).setListener(new LifecycleListener() {
                @Override
                public void onResume() {
                    RunLog.i("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】addLifeListener onResume");
                    videoView.onResume();
                }

                @Override
                public void onPause() {
                    RunLog.i("NoahSDKHCFeedVideoView", "【HC】【FeedVideo】addLifeListener onPause");
                    videoView.onPause();
                }

                @Override
                public void onDestroy() {
                    RunLog.i("NoahSDKHCFeedVideoView", "HC】【FeedVideo】addLifeListener onDestroy");
                    videoView.onDestroy();
                }
            });
        }
    }

    public static class VideoParam2 {

    }
}
