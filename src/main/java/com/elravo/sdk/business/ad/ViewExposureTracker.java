/*
 * Polls a view's visibility on the handler's looper and reports exposure once the view is visible
 * on two checks in a row, spaced by the interval. start replaces any pending check with a fresh
 * one. The attach listener restarts polling on attach and pauses it on detach. After reporting,
 * stop clears the task, listener, attach listener and view, so the tracker reports once and cannot
 * be reused.
 */
package com.elravo.sdk.business.ad;

import android.os.Handler;
import android.view.View;

import com.elravo.sdk.util.VisibilityUtils;

public class ViewExposureTracker {

    private Handler mHandler;
    private ExposureCheckTask checkTask;
    private long showItv = 100;
    private ExposureListener listener;
    private View.OnAttachStateChangeListener attachListener;
    private View view;

    public ViewExposureTracker(View view, long interval, ExposureListener listener) {
        // new Handler() binds to the Looper of the thread that builds the tracker, so that thread
        // needs one. All checks and the callback run there.
        this.mHandler = new Handler();
        this.listener = listener;

        this.view = view;
        if (view != null) {
            attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    ViewExposureTracker.this.start();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (ViewExposureTracker.this.checkTask != null) {
                        ViewExposureTracker.this.mHandler.removeCallbacks(ViewExposureTracker.this.checkTask);
                    }
                }
            };
            view.addOnAttachStateChangeListener(attachListener);
        }

        // An interval of zero or less keeps the 100 ms default.
        if (interval > 0) {
            showItv = interval;
        }
    }

    public void start() {
        if (this.checkTask != null) {
            this.mHandler.removeCallbacks(this.checkTask);
        }

        // A fresh task starts with lastTimeShownState false, so visibility must be seen twice
        // again after each start.
        this.checkTask = new ExposureCheckTask();
        this.mHandler.post(this.checkTask);
    }

    public void stop(){
        if (this.checkTask != null) {
            this.mHandler.removeCallbacks(this.checkTask);
        }
        this.checkTask = null;
        this.listener = null;
        if(this.view != null && attachListener != null){
            this.view.removeOnAttachStateChangeListener(attachListener);
        }
        this.attachListener = null;
        this.view = null;
    }

    private class ExposureCheckTask implements Runnable {

        boolean lastTimeShownState;

        @Override
        public void run() {
            boolean current = VisibilityUtils.isVisible(view);

            // Example with interval 100: visible at 0 ms stores true, and visible again at 100 ms
            // reports. A hidden check in between stores false and restarts the count.
            if (current && lastTimeShownState) {
                if (listener != null) {
                    listener.onExposed();
                }
                stop();
            } else {
                lastTimeShownState = current;
                mHandler.postDelayed(this, showItv);
            }
        }
    }

    public interface ExposureListener {
        void onExposed();
    }

}
