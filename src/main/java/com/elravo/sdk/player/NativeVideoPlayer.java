package com.elravo.sdk.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.elravo.api.MediaViewInfo;
import com.elravo.api.RequestInfo;
import com.elravo.common.Image;
import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;
import com.elravo.sdk.player.listener.PlayerEventListener;

/** The video player view a native ADN drives (play, pause, replay, mute) and listens to. */
public abstract class NativeVideoPlayer extends FrameLayout {

    public static class NativeVideoConfig extends VideoPlayerView.Config {
        public MediaViewInfo mediaViewInfo;
        public NativeAdAdapter adapter;

        public NativeVideoConfig(Context context, RequestInfo requestInfo, boolean autoPlay, boolean mute, String videoSource, Image cover) {
            super(context, requestInfo, autoPlay, mute, videoSource, cover);
        }
    }

    public NativeVideoPlayer(Context context) {
        super(context);
    }

    public abstract void setVideoEventListener(PlayerEventListener listener);

    public abstract boolean startVideo();

    public abstract void pauseVideo();

    public abstract void replayVideo();

    public abstract void setMute(boolean mute);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract void release();
}
