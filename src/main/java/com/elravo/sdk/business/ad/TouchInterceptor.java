/*
 * Detects a 10 second press in the top-left 150 by 150 pixel region of a view while dev mode is
 * on. dispatchTouchEvent starts a main-thread timer on ACTION_DOWN and cancels it on UP or CANCEL.
 * If the timer fires first, it calls the listener, and the following release is reported as
 * consumed. Touches outside the region, and any touch while dev mode is off, return false, so the
 * host handles them normally.
 */
package com.elravo.sdk.business.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.elravo.dev.DevModeHelper;
import com.elravo.logger.util.RunLog;

public class TouchInterceptor {

    private final InterceptDecorator interceptDecorator;

    public TouchInterceptor() {
        interceptDecorator = new InterceptDecorator();
    }

    public void setBaseViewListener(InterceptListener baseViewListener) {
        interceptDecorator.setBaseViewListener(baseViewListener);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return interceptDecorator.dispatchTouchEvent(ev);
    }


    private static class InterceptDecorator {

        private boolean longPressed = false;
        private InterceptListener interceptListener;
        private Handler mHandler = new Handler(Looper.getMainLooper());

        private Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The flag is set before the listener runs, so the release is still consumed if
                // the listener throws. That exception is caught here.
                longPressed = true;
                if (interceptListener != null) {
                    try {
                        interceptListener.onLongPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        public InterceptDecorator() {
            super();
        }

        public void setBaseViewListener(InterceptListener baseViewListener) {
            this.interceptListener = baseViewListener;
        }

        public boolean isInterceptEnabled() {
            return DevModeHelper.isDevModeEnabled();
        }


        public boolean dispatchTouchEvent(MotionEvent event) {
            // Coordinates are relative to the receiving view. A DOWN at (200, 40) never starts a
            // timer, and an UP outside the region returns here without cancelling a pending one.
            if (event.getX() > 150 || event.getY() > 150) {
                return false;
            }

            if (!isInterceptEnabled()) {
                RunLog.i("BaseDecorator", "enableIntercept");
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                longPressed = false;
                // A second DOWN before release posts another copy of the runnable. removeCallbacks
                // on release cancels every pending copy.
                mHandler.postDelayed(timeoutRunnable, 10000);
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(timeoutRunnable);
                if (longPressed) {
                    // Returning true swallows the release that ends a long press, so children do
                    // not treat it as a click.
                    return true;
                }
            }

            return false;
        }


    }

    public interface InterceptListener {
        void onLongPressed();
    }


}
