package com.elravo.adn.huichuan.view.rewardvideo;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.elravo.adn.huichuan.utils.BrowserLauncher;
import com.elravo.adn.huichuan.utils.cache.ObjectCache;
import com.elravo.adn.huichuan.view.HCInteractionListener;
import com.elravo.api.IActivityBridge;
import com.elravo.api.SdkActivityImpManager;

/** Plays a Huichuan reward video, counts down, grants the reward and closes, reporting to the HCInteractionListener. */
public class HCRewardVideoActivity extends Activity {

    /**
     * Countdown length, in seconds, used when the ad gives no positive video duration.
     */
    private static final int DEFAULT_SECONDS = 15;
    /**
     * Main looper, so that tick can update the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdHolder ad;
    private HCInteractionListener listener;
    private VideoView videoView;
    private TextView countdownView;
    private TextView closeView;
    private int remaining;
    private int closeAfter;
    private boolean completed;
    private boolean closed;

    /**
     * Runs every second. Reward comes at remaining 0 and the close button at closeAfter 0. E.g.
     * 30000 ms with a 5000 ms delay: close shows after 5 ticks, reward after 30.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            closeAfter--;
            if (remaining <= 0) {
                onComplete();
                return;
            }
            countdownView.setText(remaining + "秒后可领取奖励");
            if (closeAfter <= 0) {
                closeView.setVisibility(TextView.VISIBLE);
            }
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardAdContext slot = (RewardAdContext) ObjectCache.takeObject("hcAdSlot");
        ad = (RewardAdHolder) ObjectCache.takeObject("hcAd");
        listener = (HCInteractionListener) ObjectCache.takeObject("hcInteractionListener");
        Object delay = ObjectCache.takeObject("delay_show_close");
        ObjectCache.takeObject("hcDownloadListener");
        ObjectCache.takeObject("bridge");
        String bridgeKey = getIntent().getStringExtra("bridge");
        // The bridge gets onCreate even when the ad data is missing and the activity finishes.
        IActivityBridge bridge = bridgeKey == null ? null : SdkActivityImpManager.take(bridgeKey);
        if (bridge != null) {
            bridge.onCreate(this, savedInstanceState);
        }
        // No views are built on this path, so later code null-checks videoView and closeView.
        // onDestroy skips onAdClose because ad is null.
        if (ad == null || slot == null) {
            if (listener != null) {
                listener.onError(-1, "reward ad data missing");
            }
            finish();
            return;
        }
        long duration = ad.getVideoDuration();
        // Milliseconds to whole seconds, at least 1. E.g. 500 gives 1 and 30500 gives 30.
        remaining = duration > 0 ? (int) Math.max(1, duration / 1000L) : DEFAULT_SECONDS;
        // The delay is in ms. 999 gives 0, so close shows at once. Absent or non-positive means
        // close appears with the reward.
        closeAfter = delay instanceof Long && (Long) delay > 0 ? (int) ((Long) delay / 1000L) : remaining;
        // Needs remaining and closeAfter set first.
        buildViews();
        String uri = !TextUtils.isEmpty(ad.getFdVideoUri()) ? ad.getFdVideoUri() : ad.getLdVideoUri();
        if (!TextUtils.isEmpty(uri)) {
            videoView.setVideoURI(Uri.parse(uri));
            videoView.setOnCompletionListener(mp -> onComplete());
            // Returning true suppresses the default error dialog and the completion callback. The
            // countdown still grants the reward.
            videoView.setOnErrorListener((mp, what, extra) -> true);
            videoView.start();
        }
        if (listener != null) {
            listener.onAdShow();
        }
        handler.postDelayed(tick, 1000L);
    }

    private void buildViews() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        countdownView = label(remaining + "秒后可领取奖励");
        root.addView(countdownView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        closeView = label("关闭");
        closeView.setContentDescription("close");
        closeView.setVisibility(closeAfter <= 0 ? TextView.VISIBLE : TextView.GONE);
        closeView.setOnClickListener(v -> close());
        root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        String cta = !TextUtils.isEmpty(ad.getRewardButtonText()) ? ad.getRewardButtonText() : "查看详情";
        TextView ctaView = label((ad.getTitle() == null ? "" : ad.getTitle() + "  ") + cta);
        ctaView.setContentDescription("cta");
        ctaView.setOnClickListener(v -> click());
        root.addView(ctaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private TextView label(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    private void click() {
        if (listener != null) {
            // Click action type 1.
            listener.onAdClick(1);
        }
        String url = ad.getTargetUrl();
        if (!TextUtils.isEmpty(url)) {
            BrowserLauncher.startBrowser(this, ad.getTitle(), url);
        }
    }

    private void onComplete() {
        // Video end and countdown end both land here; the reward is granted once.
        if (completed) {
            return;
        }
        completed = true;
        handler.removeCallbacks(tick);
        countdownView.setText("已获得奖励");
        closeView.setVisibility(TextView.VISIBLE);
        if (listener != null) {
            listener.onVideoComplete();
            listener.onReward(0);
        }
    }

    private void close() {
        // Guards against a second onAdClose from onDestroy.
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(tick);
        videoView.stopPlayback();
        if (listener != null) {
            listener.onAdClose();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the close button is visible.
        if (closeView != null && closeView.getVisibility() == TextView.VISIBLE) {
            close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown so time in the background doesn't count toward the reward.
        if (videoView != null && !completed) {
            handler.removeCallbacks(tick);
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && !completed) {
            // Remove before posting so that the tick posted in onCreate and this one never run
            // together.
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000L);
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        // Covers destruction without close() and reports the close only once.
        if (!closed && listener != null && ad != null) {
            closed = true;
            listener.onAdClose();
        }
        super.onDestroy();
    }
}
