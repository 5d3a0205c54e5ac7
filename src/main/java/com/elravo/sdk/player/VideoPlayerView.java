package com.elravo.sdk.player;

import android.content.Context;
import android.view.Gravity;

import com.elravo.api.MediaViewInfo;
import com.elravo.api.RequestInfo;
import com.elravo.common.Image;
import com.elravo.sdk.player.listener.PlayerEventListener;

/** A native video player view: cover image until playback starts, the video over it, events to its listener. */
public class VideoPlayerView extends NativeVideoPlayer implements PlayerEventListener {

    public static class Config {
        public final Context context;
        public final RequestInfo requestInfo;
        public final boolean autoPlay;
        public final boolean mute;
        public final String videoSource;
        public final Image cover;

        public Config(Context context, RequestInfo requestInfo, boolean autoPlay, boolean mute, String videoSource, Image cover) {
            this.context = context;
            this.requestInfo = requestInfo;
            this.autoPlay = autoPlay;
            this.mute = mute;
            this.videoSource = videoSource;
            this.cover = cover;
        }

        public String getVideoSource() {
            return videoSource;
        }
    }

    private final Config config;
    private final VideoPlayer player;
    private final HCNetImageView coverView;
    private PlayerEventListener listener;
    private boolean sourceSet;

    public VideoPlayerView(Config config) {
        super(config.context);
        this.config = config;
        MediaViewInfo info = config instanceof NativeVideoConfig ? ((NativeVideoConfig) config).mediaViewInfo : null;
        player = new VideoPlayer(config.context, info);
        player.setMute(config.mute);
        player.setCallback(this);
        addView(player.getHolder(0, 0, 0), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverView = new HCNetImageView(config.context);
        coverView.setScaleType(HCNetImageView.ScaleType.CENTER_CROP);
        if (config.cover != null) {
            coverView.setImageUrl(config.cover.getUrl());
        }
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setVideoEventListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void startPlay() {
        startVideo();
    }

    public void stop() {
        pauseVideo();
    }

    @Override
    public boolean startVideo() {
        if (config.videoSource == null || config.videoSource.isEmpty()) {
            return false;
        }
        if (!sourceSet) {
            sourceSet = true;
            player.setDataSource(config.videoSource);
        }
        if (player.getPlayState() == 4) {
            player.seekTo(0);
        }
        player.start();
        return true;
    }

    @Override
    public void pauseVideo() {
        player.pause();
    }

    @Override
    public void replayVideo() {
        player.seekTo(0);
        startVideo();
    }

    @Override
    public void setMute(boolean mute) {
        player.setMute(mute);
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public void release() {
        player.release();
        sourceSet = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.onDetachedFromWindow();
    }

    @Override
    public void onVideoPrepared() {
        if (listener != null) listener.onVideoPrepared();
    }

    @Override
    public void onPlay() {
        coverView.setVisibility(GONE);
        if (listener != null) listener.onPlay();
    }

    @Override
    public void onPause() {
        if (listener != null) listener.onPause();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (listener != null) listener.onBufferingUpdate(percent);
    }

    @Override
    public void onProgressChange() {
        if (listener != null) listener.onProgressChange();
    }

    @Override
    public void onSurfaceTextureUpdated() {
        if (listener != null) listener.onSurfaceTextureUpdated();
    }

    @Override
    public void onSurfaceTextureDestroyed() {
        if (listener != null) listener.onSurfaceTextureDestroyed();
    }

    @Override
    public void onCompletion() {
        coverView.setVisibility(VISIBLE);
        if (listener != null) listener.onCompletion();
    }

    @Override
    public boolean onError(int what, int extra) {
        coverView.setVisibility(VISIBLE);
        return listener != null && listener.onError(what, extra);
    }

    @Override
    public boolean onInfo(int what, int extra) {
        return listener != null && listener.onInfo(what, extra);
    }
}
