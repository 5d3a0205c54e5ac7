package com.elravo.sdk.business.splash.view.multislide;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.extend.InteractiveCallback;
import com.elravo.adn.extend.ShakeParams;
import com.elravo.sdk.business.splash.view.rotaion.SplashRotationView;
import com.elravo.sdk.business.splash.view.shake.ShakeView;
import com.elravo.sdk.service.ShakeCallback;
import com.elravo.sdk.service.ShakeController;

/** Splash "slide in any direction" interaction, optionally with a turn/shake sensor (rotation params). */
public class MultiSlideView extends FrameLayout {
    private final InteractiveCallback callback;
    private final int slideIndex;
    private final boolean relocate;
    private final TextView tipView;
    private ShakeController shakeManager;
    private float downX, downY;
    private boolean fired;

    public MultiSlideView(Context context, InteractiveCallback callback, int slideIndex, boolean relocate) {
        super(context);
        this.callback = callback;
        this.slideIndex = slideIndex;
        this.relocate = relocate;
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void show(String materialId, int width, int height, String posId, SplashRotationView.RotationParams rotationParams) {
        ShakeView.log("multi slide show, material: " + materialId + ", pos: " + posId + ", index: " + slideIndex);
        String tip = "向任意方向滑动 跳转详情页或第三方应用";
        if (callback != null && callback.getInteractTipText() != null) {
            tip = tip + callback.getInteractTipText();
        }
        tipView.setText(tip);
        setLayoutParams(new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT,
                height > 0 ? height : ScreenUtils.dip2px(getContext(), relocate ? 218 : 184)));
        if (rotationParams != null && rotationParams.rotationType != null) {
            ShakeController.ShakeConfig config = new ShakeController.ShakeConfig();
            config.interactionType = rotationParams.rotationType;
            config.rotationType = rotationParams.rotationType;
            config.rotationAngle = rotationParams.rotationAngle > 0 ? rotationParams.rotationAngle : 35;
            config.enabled = true;
            shakeManager = new ShakeController();
            shakeManager.setConfig(config);
            shakeManager.setShakeCallBack(new ShakeCallback() {
                @Override
                public void onShake(ShakeParams params) {
                    if (fire() && callback != null) {
                        callback.onShake(params);
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (Math.hypot(dx, dy) >= ScreenUtils.dip2px(getContext(), 50) && fire() && callback != null) {
                    callback.onSlideUnlock();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean fire() {
        if (fired) {
            return false;
        }
        fired = true;
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shakeManager != null) {
            shakeManager.registerListener(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shakeManager != null) {
            shakeManager.unregisterListener();
        }
    }
}
