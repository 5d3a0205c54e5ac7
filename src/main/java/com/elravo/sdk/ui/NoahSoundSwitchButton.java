/*
 * Shows a speaker icon that flips between muted and playing on each click and reports the new
 * state to a listener as isOpen, the inverse of soundMuted. The icon image is redrawn from
 * soundMuted after every change.
 */
package com.elravo.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elravo.sdk.util.ResourceUtil;

public class NoahSoundSwitchButton extends LinearLayout implements View.OnClickListener {

    private ImageView soundIcon;
    private boolean soundMuted;
    private SoundSwitchListener soundSwitchListener;

    public NoahSoundSwitchButton(Context context) {
        this(context, null);
    }

    public NoahSoundSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts muted; the constructor draws the icon without a callback, since no listener can
        // be set yet.
        soundMuted = true;
        soundIcon = new ImageView(context);
        soundIcon.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(soundIcon);

        soundIcon.setBackgroundResource(ResourceUtil.getResourceId("noah_adn_shape_bg_hc_tip"));
        updateIcon();
        setOnClickListener(this);
    }

    public void setSoundDefaultMute(boolean soundMuted) {
        this.soundMuted = soundMuted;
        updateIcon();
        // Notifies only if a listener is already set, so set the listener first to receive the
        // initial state.
        if (soundSwitchListener != null) {
            soundSwitchListener.onSoundStateChanged(!this.soundMuted);
        }
    }

    public void setSoundSwitchStatusChangedListener(SoundSwitchListener soundSwitchListener) {
        this.soundSwitchListener = soundSwitchListener;
    }

    /**
     * 根据soundMuted 更改小音响标识.
     * <p/>
     * true--mute,false--play.
     */
    private void updateIcon() {
        soundIcon.setImageResource(soundMuted ? ResourceUtil.getResourceId("noah_adn_sound_close") : ResourceUtil.getResourceId("noah_adn_sound_open"));
    }

    @Override
    public void onClick(View v) {
        this.soundMuted = !soundMuted;
        updateIcon();
        if (soundSwitchListener != null) {
            soundSwitchListener.onSoundStateChanged(!soundMuted);
        }
    }


    public interface SoundSwitchListener {
        void onSoundStateChanged(boolean isOpen);
    }
}
