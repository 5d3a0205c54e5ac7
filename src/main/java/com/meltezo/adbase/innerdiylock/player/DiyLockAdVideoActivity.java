/*
 * Full-screen reward video: the video plays through VideoPlayerManager into a MuteVideoView, and a
 * 30-second countdown that starts once the video is prepared grants the reward when it runs out.
 * Pausing cancels the countdown and resuming rebuilds it from the time left, so only foreground
 * time counts. Results go to one static listener: reward and completion come from the timer, and
 * skip and close come from finish. A feedback dialog can be completed once per screen.
 */
package com.meltezo.adbase.innerdiylock.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.meltezo.adbase.R;
import com.meltezo.adbase.innerdiylock.listener.RewardAdInteractionListener;

public class DiyLockAdVideoActivity extends AppCompatActivity {

    /**
     * Countdown length and tick period are in milliseconds: 30 * 1000 gives 30 seconds, ticking
     * once per second.
     */
    private static final long DURATION = 30 * 1000;
    private static final long INTERVAL = 1000;

    private CountDownTimer countDownTimer;
    private MuteVideoView videoView;
    private VideoPlayerManager videoPlayerManager;
    private TextView tvTime;
    private ImageView ivVoice;

    /**
     * reward turns true when the countdown finishes and decides the callbacks in finish. report
     * blocks a second feedback dialog. timerStarted stays false until the video is prepared, so
     * onPause and onResume leave the timer alone before then.
     */
    private boolean reward = false;
    private boolean report = false;
    private boolean timerStarted = false;
    /**
     * Time left on the countdown: it is updated each tick, used to rebuild the timer on resume,
     * and starts at the full duration.
     */
    private long remainingMillis = DURATION;

    public static void startAction(Context context, String videoUrl) {
        Intent intent = new Intent(context, DiyLockAdVideoActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_lock_ad_video);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        initView();
    }

    private void initView() {
        String videoUrl = getIntent().getStringExtra("videoUrl");
        // With no URL the screen closes at once, and finish still reports skip and close to the
        // listener. videoPlayerManager is still null at that point, which is why finish checks it.
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(DiyLockAdVideoActivity.this, "还没有视频资源", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tvFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportDialog(DiyLockAdVideoActivity.this);
            }
        });
        tvTime = findViewById(R.id.tvTime);
        countDownTimer = newCountDownTimer(DURATION);

        videoView = (MuteVideoView) findViewById(R.id.videoView);

        // The countdown starts from the prepared callback rather than from playVideo, so loading
        // time does not count toward the 30 seconds.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                timerStarted = true;
                if (countDownTimer != null) countDownTimer.start();
            }
        });
        videoPlayerManager = new VideoPlayerManager(this, videoView);
        videoPlayerManager.playVideo(videoUrl);

        ivVoice = findViewById(R.id.ivVoice);
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows the new state: a video that was audible becomes muted and gets
                // the voice-off icon.
                boolean isMuted = videoView.isMuted();
                videoView.setMuted(!isMuted);
                ivVoice.setImageResource(!isMuted ? R.drawable.ic_lock_voice_off : R.drawable.ic_lock_voice_on);
            }
        });
    }

    /**
     * A cancelled CountDownTimer cannot be resumed, so each resume builds a new one from
     * remainingMillis; for example, a pause with 12,000 ms left gives a fresh 12-second timer.
     */
    private CountDownTimer newCountDownTimer(long millis) {
        return new CountDownTimer(millis, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                if (!isFinishing() && !isDestroyed() && tvTime != null) {
                    // Integer division truncates, so 29,400 ms left shows as 29 seconds.
                    tvTime.setText("奖励将于" + millisUntilFinished / 1000 + "秒后发放");
                }
            }

            @Override
            public void onFinish() {
                // No reward is granted once the screen is already closing.
                if (isFinishing() || isDestroyed()) return;
                reward = true;
                if (tvTime != null) {
                    tvTime.setText("奖励已发放");
                    tvTime.setEnabled(false);
                }
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardArrived(true, 1, new Bundle());
                }
            }
        };
    }

    private void showReportDialog(Context context) {
        // The flag is set by any option or by a successful submit, so after one feedback further
        // taps only show a toast.
        if (report) {
            Toast.makeText(context, "您已反馈过", Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog dialog = new Dialog(context);
        View reportDialog = LayoutInflater.from(context).inflate(R.layout.dialog_report,
                null, false);
        dialog.setContentView(reportDialog);
        // The dialog is not cancelable, so back and outside taps leave it open; only an option or
        // submit closes it.
        dialog.setCancelable(false);

        // Shared by every preset option, which closes the dialog at once, and by submit after its
        // text check.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "反馈成功", Toast.LENGTH_SHORT).show();
                report = true;
                dialog.dismiss();
            }
        };
        reportDialog.findViewById(R.id.tv0).setOnClickListener(clickListener);
        reportDialog.findViewById(R.id.tv1).setOnClickListener(clickListener);
        reportDialog.findViewById(R.id.tv2).setOnClickListener(clickListener);
        reportDialog.findViewById(R.id.tvReason0).setOnClickListener(clickListener);
        reportDialog.findViewById(R.id.tvReason1).setOnClickListener(clickListener);
        reportDialog.findViewById(R.id.tvReason2).setOnClickListener(clickListener);
        reportDialog.findViewById(R.id.tvReason3).setOnClickListener(clickListener);
        reportDialog.findViewById(R.id.tvReason4).setOnClickListener(clickListener);
        EditText editText = reportDialog.findViewById(R.id.etContent);
        reportDialog.findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText.getText() == null || editText.getText().length() == 0) {
                    Toast.makeText(context, "请输入建议内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                clickListener.onClick(view);
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();
    }


    @Override
    public void finish() {
        if (listener != null) {
            // A reward already granted needs only onAdClose; otherwise onSkippedVideo comes before
            // onAdClose, including when the screen closes before any video loads.
            if (reward) {
                listener.onAdClose();
            } else {
                listener.onSkippedVideo();
                listener.onAdClose();
            }
        }
        if (videoPlayerManager != null) {
            videoPlayerManager.stopVideo();
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayerManager != null) videoPlayerManager.pause();
        // The countdown is cancelled only while it can be running: before preparation there is
        // nothing to cancel, and after the reward it has already finished.
        if (countDownTimer != null && timerStarted && !reward) countDownTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on every resume, including the first one right after onCreate has
        // called playVideo.
        if (videoPlayerManager != null) videoPlayerManager.play();
        if (countDownTimer != null && timerStarted && !reward) {
            countDownTimer = newCountDownTimer(remainingMillis);
            countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static listener drops the reference to the caller, so it must be set again
        // before the next launch.
        if (listener != null) listener = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (videoPlayerManager != null) {
            videoPlayerManager.stopVideo();
            videoPlayerManager = null;
        }
    }


    /**
     * Static, so one listener is shared by every instance of this screen and is set before
     * startAction rather than passed in the Intent.
     */
    private static RewardAdInteractionListener listener;

    public static void setRewardAdInteractionListener(RewardAdInteractionListener rewardAdInteractionListener) {
        listener = rewardAdInteractionListener;
    }
}
