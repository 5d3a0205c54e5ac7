/*
 * Builds a full-size overlay that places a banner container from SdkAdverConfigManager at its
 * bottom edge. Unless it is configured to let touches through, it swallows any gesture that starts
 * outside a list of ignored views. The constructor picks a fixed-height colored frame for the
 * default-tagged container, and otherwise a wrapped frame with a configured bottom margin.
 * setIgnoreViews supplies the pass-through regions, and dispatchTouchEvent checks them on each
 * ACTION_DOWN and keeps the verdict in a flag until the gesture ends.
 */
package com.elravo.sdk.business.detect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.splash.SdkAdverConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏内容不合法时覆盖的浮层，拦截忽略区域以外的点击事件.
 */
public class BannerOverlayLayout extends FrameLayout {

    /**
     * Banner view placed inside this overlay; always the first entry of the ignore list.
     */
    private final FrameLayout bannerContainer;
    /**
     * True from an intercepted ACTION_DOWN until that gesture's UP, CANCEL or OUTSIDE event.
     */
    private boolean intercepted = false;
    private final List<View> ignoreViews = new ArrayList<>();
    /**
     * When true, no touch is ever intercepted and every event goes through normal dispatch.
     */
    private final boolean coverClickable;
    /**
     * Color string from config; parsed only for the default-tagged banner.
     */
    private final String bgColor;

    public BannerOverlayLayout(Context context, boolean enableSplashBannerTemplateStyle, boolean coverClickable, String bgColor) {
        super(context);
        this.bgColor = bgColor;
        this.coverClickable = coverClickable;
        FrameLayout bannerFrame = new FrameLayout(context);
        bannerContainer = (FrameLayout) SdkAdverConfigManager.getInstance().getBannerContainerStrategy(context, enableSplashBannerTemplateStyle, null, null);
        Object tag = bannerContainer.getTag();
        // The default banner gets a colored frame 96 + 10 dp high, e.g. 106 × 2.75 = 291.5, plus
        // 0.5, giving 292 px at density 2.75.
        if (tag instanceof String && "default_banner_tag".equals(tag)) {
            bannerFrame.setBackgroundColor(getBannerContainerBgColor());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPxInt(96 + 10), Gravity.BOTTOM);
            this.addView(bannerFrame, params);
        } else {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            int[] space = new int[4];
            // Fills space, and only its element 1 is used here, as the frame's bottom margin.
            SdkAdverConfigManager.getInstance().getBannerViewSpace(context, space);
            params.bottomMargin = space[1];
            this.addView(bannerFrame, params);
        }

        // The container is centered in the frame, so the frame's size and margin decide where it
        // sits.
        bannerFrame.addView(bannerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

    }

    /**
     * Falls back to white when the string is empty or Color.parseColor rejects it.
     */
    private int getBannerContainerBgColor() {
        if (StringUtils2.isNotEmpty(bgColor)) {
            try {
                return Color.parseColor(bgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Color.WHITE;
    }

    /**
     * @param dp dip值
     * @return 返回四舍五入的px
     */
    private float dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 3 dp at
        // density 1.5 is 4.5, plus 0.5, giving 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * @param dp dip值
     * @return 返回四舍五入的px
     */
    private int dpToPxInt(float dp) {
        return (int) dpToPx(dp);
    }

    public void setIgnoreViews(List<View> views) {
        // The list is replaced, not extended; views must not be null, and the banner container
        // always stays first.
        ignoreViews.clear();
        ignoreViews.add(bannerContainer); // 为了保险，把bannerContainer加进去
        ignoreViews.addAll(views);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 触点不在忽略的view内时，拦截本次触摸事件
                if (!coverClickable) { // 浮层不可点击穿透
                    // Decided once per gesture on ACTION_DOWN; the later events of that gesture
                    // follow the stored flag.
                    if (!isTouchInIgnoreViews(ev.getX(), ev.getY())) {
                        setIntercepted(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (isIntercepted()) { // 事件被拦截时直接消费，不再分发给子view
                    // Cleared here so the next ACTION_DOWN starts undecided.
                    setIntercepted(false);
                    return true;
                }
                break;
            default:
                break;
        }
        // While intercepted, true is returned without calling super, so children never see the
        // gesture; returning true on DOWN also stops the parent from offering the touch to views
        // beneath this overlay.
        return isIntercepted() || super.dispatchTouchEvent(ev);
    }

    private boolean isTouchInIgnoreViews(float touchX, float touchY) {
        if (ignoreViews != null) {
            for (View view : ignoreViews) {
                Rect rect = new Rect();
                // Only visible views with an on-screen rectangle can let a touch through.
                if (view != null && view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(rect)) {
                    Rect layoutRect = new Rect();
                    getGlobalVisibleRect(layoutRect);
                    // 把触点换算为屏幕坐标
                    float localX = layoutRect.left + touchX;
                    float localY = layoutRect.top + touchY;
                    // Bounds are inclusive; e.g. with this overlay at screen top 63, a touch at
                    // local y 20 becomes 83 and is tested against each view's screen rectangle.
                    if (localX >= rect.left && localX <= rect.right && localY >= rect.top && localY <= rect.bottom) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void setIntercepted(boolean b) {
        intercepted = b;
    }

    private boolean isIntercepted() {
        return intercepted;
    }
}
