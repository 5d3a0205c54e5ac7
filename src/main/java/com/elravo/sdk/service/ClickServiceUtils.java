package com.elravo.sdk.service;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.NativeAssetsWrapper;

/** Turns a shake into a click: finds where on the ad container to tap and taps there. */
public final class ClickServiceUtils {
    private ClickServiceUtils() {}

    /** The centre of the ad's own view inside the container (else of the container), in container coordinates. */
    public static Point findClickPoint(NativeAssetsWrapper assets, ViewGroup container) {
        if (container == null || container.getWidth() <= 0 || container.getHeight() <= 0) return null;
        View adView = assets != null && assets.getProduct() != null ? assets.getProduct().getAdView() : null;
        if (adView != null && adView.isShown() && adView.getWidth() > 0) {
            Rect r = new Rect();
            adView.getDrawingRect(r);
            try {
                container.offsetDescendantRectToMyCoords(adView, r);
                return new Point(r.centerX(), r.centerY());
            } catch (IllegalArgumentException notDescendant) {
                // fall through to the container's centre
            }
        }
        return new Point(container.getWidth() / 2, container.getHeight() / 2);
    }

    /** Sends a down/up touch pair at (x, y) to the container. */
    public static void dispatchClick(int x, int y, int adnId, ViewGroup container) {
        if (container == null) return;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        container.dispatchTouchEvent(down);
        container.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        RunLog.i("ClickService", "dispatch click adnId: %d at %d,%d", adnId, x, y);
    }
}
