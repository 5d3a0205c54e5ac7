/*
 * Builds a splash-screen unlock panel: it inflates a layout, puts a SlideUnlockVertical view first
 * in the noah_container column, appends a banner carrying a prompt, and then feeds every touch on
 * the panel to a GestureDetector. An upward fling that starts low enough, or any tap when
 * params.bannerCanClick is set, invokes onSlideUnlock on params.callback through ReflectInvoker.
 * Otherwise a tap inside the banner's screen bounds goes to the listener given to
 * setOnClickListener, with the banner as the clicked view.
 */
package com.elravo.sdk.business.splash.view.slideunlock;

import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.extend.ExtendBaseCreateParams;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.ResourceUtil;

public class SlideUnlockLayout extends FrameLayout {
    public static final String TAG = "e";
    private SlideUnlockParams params;
    private GestureDetector gestureDetector;
    private LinearLayout containerLayout;
    private LinearLayout bannerLayout;
    /**
     * Minimum upward fling length in pixels, set from a threshold in dp by initGestureDetector
     * before any fling can be handled.
     */
    protected float slideDistance;
    /**
     * Fallback threshold in dp, used when params.slideThreshold is zero or negative.
     */
    private float defaultSlideThreshold = 50F;//up 50dp

    public SlideUnlockLayout(SlideUnlockParams param) {
        super(param.context);
        this.params = param;
        init();
    }

    private void init() {
        // Attaches the inflated children to this view, so noah_container can be found below.
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId("noah_adn_splash_slide_with_btn_unlock_layout"), this, true);
        SlideUnlockVertical mUnlockForeground = new SlideUnlockVertical(params);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        ((LinearLayout) findViewById(ResourceUtil.getViewId("noah_container"))).addView(mUnlockForeground, 0, iconParams);

        //底部的横幅样式
        addBanner();

        int paddingTop = ScreenUtils.dip2px(getContext(), 22);
        // Full-screen splashes get 74dp of bottom padding instead of 30dp, which lifts the content
        // higher.
        int paddingBottom = params.isFullScreen ? ScreenUtils.dip2px(getContext(), 74) : ScreenUtils.dip2px(getContext(), 30);
        // Kept in a field because getSlideStartYByCd reads its top on every fling; it is set in
        // the constructor, so it exists before any touch arrives.
        containerLayout = (LinearLayout) findViewById(ResourceUtil.getViewId("noah_container"));
        containerLayout.setPadding(0, paddingTop, 0, paddingBottom);

        // Runs last and needs only params; after this call the detector handles every touch in
        // onTouchEvent.
        initGestureDetector();
    }

    private void addBanner() {
        String bannerText = params.bannerText;

        bannerLayout = new LinearLayout(getContext());
        bannerLayout.setBackgroundResource(ResourceUtil.getDrawableId("noah_splash_click_banner"));
        bannerLayout.setPadding(DisplayUtils.dip2px(getContext(), 20), 0,
                DisplayUtils.dip2px(getContext(), 14), 0);
        bannerLayout.setOrientation(LinearLayout.HORIZONTAL);
        bannerLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView textview = new TextView(getContext());
        textview.setGravity(Gravity.CENTER);
        textview.setTextColor(0xffffffff);
        textview.setSingleLine();
        textview.setPadding(0, 0, 0, DisplayUtils.dip2px(getContext(), 1));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // A null or empty bannerText falls back to a built-in prompt.
        if (TextUtils.isEmpty(bannerText)) {
            textview.setText("上滑或点击按钮了解更多内容");
        } else {
            textview.setText(bannerText);
        }
        LayoutParams textLayoutParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        bannerLayout.addView(textview, textLayoutParam);
        // The banner is 56dp tall and spans the container width minus 34dp on each side.
        LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 56));
        bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerLayoutParams.topMargin = ScreenUtils.dip2px(params.context, 16);
        bannerLayoutParams.leftMargin = ScreenUtils.dip2px(params.context, 34);
        bannerLayoutParams.rightMargin = ScreenUtils.dip2px(params.context, 34);
        ((LinearLayout) findViewById(ResourceUtil.getViewId("noah_container"))).addView(bannerLayout, bannerLayoutParams);
    }

    /**
     * Copies the tag onto the banner too, because the click listener receives the banner, not this
     * view, and may read the tag from it.
     */
    @Override
    public void setTag(Object obj) {
        super.setTag(obj);
        if (bannerLayout != null) {
            bannerLayout.setTag(obj);
        }
    }

    protected void initGestureDetector() {
        // Example: a slideThreshold of 0 leaves the 50dp default, while 80 gives 80dp; both are
        // converted to pixels by ScreenUtils.dip2px.
        if (params.slideThreshold > 0) {
            slideDistance = ScreenUtils.dip2px(params.context, params.slideThreshold);
        } else {
            slideDistance = ScreenUtils.dip2px(params.context, defaultSlideThreshold);
        }
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With bannerCanClick set, a tap anywhere on the panel unlocks, not only a tap on
                // the banner.
                if (params.bannerCanClick && params.callback != null) {
                    ReflectInvoker.invokeMethod(params.callback, new Object[]{}, "com.elravo.adn.extend.InteractiveCallback", "onSlideUnlock", "()V");
                } else if (bannerLayout != null && clickListener != null) {
                    int[] loc = new int[2];
                    bannerLayout.getLocationOnScreen(loc);
                    int px = loc[0];
                    int py = loc[1];
                    // Hit test in raw screen coordinates with strict bounds, so a tap exactly on
                    // the banner's edge is ignored.
                    if (e.getRawX() > px && e.getRawX() < px + bannerLayout.getWidth()
                            && e.getRawY() > py && e.getRawY() < py + bannerLayout.getHeight()) {
                        clickListener.onClick(bannerLayout);
                    }
                }
                // Returns false even after handling the tap, so the up event is reported as
                // unconsumed.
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
                // Flings whose first touch lies above the start line from getSlideStartYByCd are
                // ignored.
                if (e1.getY() < getSlideStartYByCd()) {
                    return false;
                }
                // The distance is positive when the finger moved up; e.g. down at y=800 and
                // release at y=650 gives 150, which unlocks if slideDistance is 100 pixels.
                float distance = e1.getY() - e2.getY();
                if (distance > slideDistance) {//向上距离
                    Log.d(TAG, "上滑 " + distance);
                    if (params.callback != null) {
                        ReflectInvoker.invokeMethod(params.callback, new Object[]{}, "com.elravo.adn.extend.InteractiveCallback", "onSlideUnlock", "()V");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a detector, the frame's normal touch handling applies.
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private View.OnClickListener clickListener;

    /**
     * Stores the listener instead of passing it to View, so the panel itself is not made
     * clickable; only banner hits found in onSingleTapUp call it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * 根据策略设置 响应滑动的区域
     */
    private int getSlideStartYByCd() {
        // Example: with the container top at 600, "0" or any unknown value puts the start line at
        // 600, "1" puts it at 300, and "2" puts it at 0, so flings may begin anywhere.
        switch (params.verticalSlideArea) {
            case "0":
            default:
                return containerLayout.getTop();
            case "1":
                return containerLayout.getTop() / 2;
            case "2":
                return 0;
        }
    }

    /**
     * Adds the banner text to the shared creation params; the context, callback, threshold, area
     * and screen flags read above come from ExtendBaseCreateParams.
     */
    public static class SlideUnlockParams extends ExtendBaseCreateParams {
        public String bannerText;
    }

}
