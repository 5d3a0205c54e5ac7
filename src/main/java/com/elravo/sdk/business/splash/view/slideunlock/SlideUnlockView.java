/*
 * Hosts the slide-unlock hint on the splash screen and turns swipes and taps into an onSlideUnlock
 * call on the params callback. Every value on params, including the Context, unlock type,
 * threshold, areas and callback, is read through ReflectInvoker by field name and type descriptor,
 * and the callback method is invoked the same way. init picks the hint child by slideUnlockType
 * and pads the container, then setupGestureDetector builds the detector that onTouchEvent feeds. A
 * fling counts only if it passes the pixel threshold in the configured direction and starts at or
 * below the offset that getSlideAreaOffset derives from the area setting.
 */
package com.elravo.sdk.business.splash.view.slideunlock;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.extend.ExtendBaseCreateParams;
import com.elravo.adn.extend.InteractiveCallback;
import com.elravo.sdk.business.splash.constant.SplashInteractionConstants;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.ResourceUtil;

public class SlideUnlockView extends FrameLayout {
    public static final String TAG = "d";
    protected float slideThresholdPx;
    private float defaultSlideThresholdDp = 50;

    private GestureDetector gestureDetector;
    private ExtendBaseCreateParams params;
    private LinearLayout container;

    public SlideUnlockView(ExtendBaseCreateParams params) {
        super((Context) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "context", "Landroid/content/Context;"));
        this.params = params;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutRes("noah_adn_splash_slide_unlock_layout"), this, true);
        FrameLayout frameLayout = null;
        // The horizontal type gets SlideUnlockHorizontal, both vertical types share
        // VerticalSlideUnlockLayout, and any other value adds no hint child.
        if (SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_HORIZONTAL.value.equals((String) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "slideUnlockType", "Ljava/lang/String;"))) {
            //横滑
            frameLayout = new SlideUnlockHorizontal(params);
        } else if (SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_VERTICAL.value.equals((String) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "slideUnlockType", "Ljava/lang/String;"))
                || SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_VERTICAL_LP.value.equals((String) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "slideUnlockType", "Ljava/lang/String;"))) {
            //竖滑
            frameLayout = new VerticalSlideUnlockLayout(params);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout linearLayout = findViewById(ResourceUtil.getIdRes("noah_container"));
        // Inserted at index 0 so the hint comes before the other children of noah_container,
        // centered horizontally.
        if (frameLayout != null) {
            linearLayout.addView(frameLayout, 0, layoutParams);
        }

        int topMargin = ScreenUtils.dip2px(getContext(), 67);
        int defaultBottomMargin = ScreenUtils.dip2px(getContext(), 44);
        // Bottom padding is 44 dp when isFullScreen is true and 10 dp otherwise; the top padding
        // is a fixed 67 dp.
        int bottomV2 = !((Boolean) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "isFullScreen", "Z")) ? (ScreenUtils.dip2px(getContext(), 10)) : defaultBottomMargin;
        // Same view as linearLayout above; it is kept in a field because getSlideAreaOffset reads
        // its top and bottom.
        container = findViewById(ResourceUtil.getIdRes("noah_container"));
        container.setPadding(0, topMargin, 0, bottomV2);
        setupGestureDetector();
    }


    protected void setupGestureDetector() {
        // A positive slideThreshold in dp is used, otherwise 50 dp; for example, 50 dp at density
        // 3 gives a 150 px threshold.
        if ((float) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "slideThreshold", "F") > 0) {
            slideThresholdPx = ScreenUtils.dip2px((Context) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "context", "Landroid/content/Context;"),
                    (float) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "slideThreshold", "F"));
        } else {
            slideThresholdPx = ScreenUtils.dip2px((Context) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "context", "Landroid/content/Context;"),
                    defaultSlideThresholdDp);
        }
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture at ACTION_DOWN, so the view keeps receiving
                // the moves and the up event that flings and taps need.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap counts as an unlock only when bannerCanClick is set and a callback exists;
                // returning false leaves the event unhandled.
                if ((boolean) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "bannerCanClick", "Z")
                        && (InteractiveCallback) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "callback", "Lcom/elravo/adn/extend/InteractiveCallback;") != null)
                    ReflectInvoker.invokeMethod((InteractiveCallback) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "callback", "Lcom/elravo/adn/extend/InteractiveCallback;"),
                            new Object[0], "com.elravo.adn.extend.InteractiveCallback", "onSlideUnlock", "()V");
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Deltas are start minus end, so a positive deltaY means the finger moved up and a
                // positive deltaX means a leftward swipe. Example: with a 150 px threshold, a
                // fling from x=600 to x=400 gives deltaX 200 and passes.
                float deltaX = e1.getX() - e2.getX();
                float deltaY = e1.getY() - e2.getY();
                if (SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_HORIZONTAL.value.equals((String) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "slideUnlockType", "Ljava/lang/String;")) &&
                        (deltaX > slideThresholdPx || deltaX < -slideThresholdPx)) {
                    //左或右滑
                    Log.d(TAG, "左右滑 " + deltaX);
                    // A fling that starts above the area offset is ignored even when it is long
                    // enough.
                    if (e1.getY() < getSlideAreaOffset((String) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "horizontalSlideArea", "Ljava/lang/String;"))) {
                        return false;
                    }
                    if ((InteractiveCallback) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "callback", "Lcom/elravo/adn/extend/InteractiveCallback;") != null)
                        ReflectInvoker.invokeMethod((InteractiveCallback) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams",
                                        "callback", "Lcom/elravo/adn/extend/InteractiveCallback;"),
                                new Object[0], "com.elravo.adn.extend.InteractiveCallback", "onSlideUnlock", "()V");
                    return true;
                } else if ((SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_VERTICAL.value.equals((String) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "slideUnlockType", "Ljava/lang/String;")) ||
                        SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_VERTICAL_LP.value.equals((String) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "slideUnlockType", "Ljava/lang/String;")))
                        && deltaY > slideThresholdPx) {
                    //上滑
                    Log.d(TAG, "上滑 " + deltaY);
                    // In the vertical types only upward flings unlock, and downward ones fall
                    // through to false; the start-point rule matches the horizontal branch but
                    // reads verticalSlideArea.
                    if (e1.getY() < getSlideAreaOffset((String) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "verticalSlideArea", "Ljava/lang/String;"))) {
                        return false;
                    }
                    if ((InteractiveCallback) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "callback", "Lcom/elravo/adn/extend/InteractiveCallback;") != null)
                        ReflectInvoker.invokeMethod((InteractiveCallback) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams",
                                        "callback", "Lcom/elravo/adn/extend/InteractiveCallback;"),
                                new Object[0], "com.elravo.adn.extend.InteractiveCallback", "onSlideUnlock", "()V");
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // Every touch event goes through the detector, and its result decides whether this
            // view keeps the gesture; the super path runs only when no detector has been built.
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * "0" and any unrecognised value use the container top, so the gesture must start at or below
     * it. "1" uses the container bottom minus half the screen height; for example, bottom 2000 on
     * a 2400 px screen gives 800. "2" returns 0, so any start point passes.
     */
    private int getSlideAreaOffset(String area) {
        switch (area) {
            case "0":
            default:
                return container.getTop();
            case "1":
                return container.getBottom() - DisplayUtils.getScreenHeight(getContext()) / 2;
            case "2":
                return 0;
        }
    }
}
