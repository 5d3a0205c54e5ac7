package com.elravo.sdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.elravo.api.MediaViewInfo;
import com.elravo.sdk.player.listener.PlayerEventListener;

/** MediaPlayer on a TextureView. States: 0 idle, 3 preparing, 1 playing, 2 paused, 4 completed, 5 error. */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, TextureView.SurfaceTextureListener {

    /** The player's events, as its views take them (the same events as the native player's listener). */
    public interface Callback extends PlayerEventListener {
    }

    private final TextureView textureView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private PlayerEventListener callback;
    private String source;
    private boolean mute;
    private boolean prepared;
    private boolean playWhenReady;
    private int state;
    /**
     * -1 means no seek is pending.
     */
    private int seekOnPrepare = -1;
    private long playStart;
    private long watchTime;
    private long totalPlayTime;
    private int playCount;
    /**
     * Fires every 500 ms while playing and stops itself once the state leaves 1.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state == 1) {
                if (callback != null) {
                    callback.onProgressChange();
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    public VideoPlayer(Context context, MediaViewInfo mediaViewInfo) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
    }

    public void setCallback(PlayerEventListener callback) {
        this.callback = callback;
    }

    public View getHolder(int width, int height, int gravity) {
        return textureView;
    }

    public void setDataSource(String url) {
        source = url;
        // The old player goes first, so its callbacks stop and prepared resets.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        try {
            mediaPlayer.setDataSource(url);
            // The texture may not exist yet; onSurfaceTextureAvailable attaches the surface later.
            if (surface == null && textureView.getSurfaceTexture() != null) {
                surface = new Surface(textureView.getSurfaceTexture());
            }
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            applyMute();
            // Preparing until onPrepared resets the state to 0.
            state = 3;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Failures here follow the error path, setting state 5.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyMute();
    }

    private void applyMute() {
        if (mediaPlayer != null) {
            float v = mute ? 0f : 1f;
            mediaPlayer.setVolume(v, v);
        }
    }

    public void start() {
        // After release, start rebuilds the player from the last source.
        if (mediaPlayer == null) {
            if (source == null) {
                return;
            }
            setDataSource(source);
        }
        if (!prepared) {
            // Before prepare, start only records intent; onPrepared calls start again.
            playWhenReady = true;
            return;
        }
        mediaPlayer.start();
        state = 1;
        playStart = SystemClock.uptimeMillis();
        if (callback != null) {
            callback.onPlay();
        }
        // Remove first, so only one progress loop runs.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pause() {
        // Cleared so that a pause during preparing cancels the auto start.
        playWhenReady = false;
        if (mediaPlayer != null && state == 1) {
            mediaPlayer.pause();
            state = 2;
            countWatchTime();
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    public void seekTo(int positionMs) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(positionMs);
        } else {
            // Kept until prepared; the latest request wins.
            seekOnPrepare = positionMs;
        }
    }

    public int getPlayState() {
        return state;
    }

    public boolean isPause() {
        return state == 2;
    }

    /**
     * Stays true after the first completion, even during a replay.
     */
    public boolean isComplete() {
        return playCount > 0;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    /** Time watched in this play, ms. */
    public long getWatchTime() {
        // E.g. 3000 ms counted earlier plus 2000 ms in the current run gives 5000.
        return watchTime + (state == 1 ? SystemClock.uptimeMillis() - playStart : 0);
    }

    /** Time watched over all plays, ms. */
    public long getTotalPlayTime() {
        return totalPlayTime + getWatchTime();
    }

    public String getPlayData() {
        // E.g. "1,1200,15000,0" for state, position, duration and play count.
        return state + "," + getCurrentPosition() + "," + getDuration() + "," + playCount;
    }

    public void onDetachedFromWindow() {
        pause();
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        // Counted before release, so time up to now is kept.
        countWatchTime();
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        state = 0;
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
    }

    private void countWatchTime() {
        if (state == 1) {
            watchTime += SystemClock.uptimeMillis() - playStart;
            // Reset so that a later count doesn't add the same span twice.
            playStart = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Prepared but not playing; only start sets 1.
        state = 0;
        if (seekOnPrepare >= 0) {
            mp.seekTo(seekOnPrepare);
            seekOnPrepare = -1;
        }
        if (callback != null) {
            callback.onVideoPrepared();
        }
        if (playWhenReady) {
            // Cleared so that later prepares don't start on their own.
            playWhenReady = false;
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        countWatchTime();
        handler.removeCallbacks(progressTask);
        state = 4;
        playCount++;
        // This play's time moves into the total, and the count resets for the next play.
        totalPlayTime += watchTime;
        watchTime = 0;
        if (callback != null) {
            callback.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTask);
        state = 5;
        // Returning false, as with no callback, makes MediaPlayer also call onCompletion.
        return callback != null && callback.onError(what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return callback != null && callback.onInfo(what, extra);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (callback != null) {
            callback.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            // Detached before the surface is released, so the player never draws into it.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (callback != null) {
            callback.onSurfaceTextureDestroyed();
        }
        // True lets the TextureView release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        if (callback != null) {
            callback.onSurfaceTextureUpdated();
        }
    }
}
