package com.elravo.sdk.player;

import com.elravo.adn.huichuan.feedback.FeedbackExtra;

/** Playback facts of a feed video reported with its tracking events. */
public class PlayStats implements FeedbackExtra {
    public int position;
    public int duration;
    public int state;
    public int errorWhat;
    public int errorExtra;
    public int playCount;

    public void updateProgress(int position, int duration) {
        this.position = position;
        if (duration > 0) {
            this.duration = duration;
        }
    }

    public void onPrepared() {
        state = 0;
    }

    public void onResume() {
        state = 1;
    }

    public void onPause() {
        state = 2;
    }

    public void onComplete() {
        state = 4;
        playCount++;
    }

    public void onError(int what, int extra) {
        state = 5;
        errorWhat = what;
        errorExtra = extra;
    }

    public void onDestroy() {
        state = 6;
    }
}
