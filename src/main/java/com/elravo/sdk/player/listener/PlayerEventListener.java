package com.elravo.sdk.player.listener;

/** Playback events of a native video player. */
public interface PlayerEventListener {
    void onVideoPrepared();

    void onPlay();

    void onPause();

    void onBufferingUpdate(int percent);

    void onProgressChange();

    void onSurfaceTextureUpdated();

    void onSurfaceTextureDestroyed();

    void onCompletion();

    boolean onError(int what, int extra);

    boolean onInfo(int what, int extra);
}
