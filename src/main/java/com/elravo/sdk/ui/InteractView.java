package com.elravo.sdk.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.elravo.sdk.ui.splash.SplashInteractCallback;

/** Transparent layer over a splash ad: reports its showing and the touches that reach it, keeping each press so that its release reaches it too. */
public class InteractView extends View {
    private final SplashInteractCallback callback;
    private boolean shown;

    public InteractView(Context context, SplashInteractCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown && callback != null) {
            shown = true;
            callback.onShow();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callback != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                callback.onContainerAct();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                callback.onTouchUp();
            }
        }
        return true;
    }
}
