/*
 * Frame layout that reports when it becomes visible, and sends touches through a ViewTouchHandler
 * before its children. Polling starts when the frame attaches to a window and stops on detach.
 * Each check calls SlideClickService.isViewVisible on the frame, passing 50, and retries every
 * 1000 ms until it returns true. It then stops and notifies the listener. Reattaching starts
 * polling again, so the listener can fire again after a detach and reattach.
 */
package com.elravo.sdk.business.ad;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.elravo.sdk.util.SlideClickService;

public class ViewShowDetector extends FrameLayout {

    private Handler mHandler;
    private ShowCheckTask showCheckTask;
    private boolean attached = false;
    private ViewShowListener viewShowListener;
    private ViewTouchHandler touchInterceptor;

    public ViewShowDetector(Context context) {
        super(context);
        touchInterceptor = new ViewTouchHandler();
    }


    public void setViewShowListener(ViewShowListener viewShowListener) {
        this.viewShowListener = viewShowListener;
    }

    public void setBaseViewListener(TouchInterceptor.InterceptListener baseViewListener) {
        touchInterceptor.setBaseViewListener(baseViewListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCheck();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCheck();
    }

    private void startCheck() {
        // attached keeps a repeated attach from posting a second check task.
        if (attached) {
            return;
        }
        attached = true;

        if (mHandler == null) {
            mHandler = new Handler();
        }
        showCheckTask = new ShowCheckTask();
        mHandler.post(showCheckTask);
    }

    private void stopCheck() {
        if (!attached) {
            return;
        }
        attached = false;

        if (showCheckTask != null) {
            mHandler.removeCallbacks(showCheckTask);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the handler consumes an event, the children never receive it.
        if (touchInterceptor.dispatchTouchEvent(ev)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }


    private class ShowCheckTask implements Runnable {

        @Override
        public void run() {
            boolean remaining = SlideClickService.isViewVisible(ViewShowDetector.this, 50);
            if (remaining) {
                // Polling stops before the listener runs and clears attached, so a later attach
                // can start checking again.
                stopCheck();
                if (viewShowListener != null) {
                    viewShowListener.onViewShown();
                }
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    public interface ViewShowListener {
        void onViewShown();
    }
}
