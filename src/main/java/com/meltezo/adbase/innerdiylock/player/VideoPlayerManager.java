/*
 * Thin wrapper that drives a VideoView: playVideo parses the path as a Uri and starts playback,
 * and pause and play forward to the view.
 */
package com.meltezo.adbase.innerdiylock.player;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

public final class VideoPlayerManager {
    private final Context context;
    private final VideoView videoView;

    public VideoPlayerManager(Context context, VideoView videoView) {
        this.context = context;
        this.videoView = videoView;
    }

    public void playVideo(String videoPath) {
        Uri uri = Uri.parse(videoPath);
        videoView.setVideoURI(uri);
        videoView.start();
    }

    public void stopVideo() {
        // Stops only a video that is playing; a paused one is left as it is.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    public void pause() {
        videoView.pause();
    }

    public void play() {
        videoView.start();
    }

}
