/*
 * VideoView that keeps its own mute flag and applies it to the MediaPlayer it captures at
 * preparation, so setMuted works both before and after the video is prepared.
 */
package com.meltezo.adbase.innerdiylock.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MuteVideoView extends VideoView {
    private boolean isMuted = false;
    private MediaPlayer mMediaPlayer;

    public MuteVideoView(Context context) {
        super(context);
        init();
    }

    public MuteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MuteVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnPreparedListener(mp -> {
            mMediaPlayer = mp;
            applyMuteState();
        });
    }

    /**
     * Before preparation the player is null and the flag is only stored; the prepared callback
     * applies it later.
     */
    public void setMuted(boolean muted) {
        isMuted = muted;
        applyMuteState();
    }

    public boolean isMuted() {
        return isMuted;
    }

    private void applyMuteState() {
        if (mMediaPlayer != null) {
            if (isMuted) {
                mMediaPlayer.setVolume(0f, 0f);
            } else {
                mMediaPlayer.setVolume(1f, 1f);
            }
        }
    }

    @Override
    public void stopPlayback() {
        // Dropping the reference first keeps later setMuted calls from touching a player that the
        // stop has released.
        mMediaPlayer = null;
        super.stopPlayback();
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Wraps the caller's listener instead of replacing the one set in init, so the player is
        // captured and the mute state applied before the caller runs.
        super.setOnPreparedListener(mp -> {
            mMediaPlayer = mp;
            applyMuteState();
            if (l != null) {
                l.onPrepared(mp);
            }
        });
    }
}
