package com.elravo.sdk.business.splash.view.shake;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.extend.InteractiveCallback;
import com.elravo.adn.extend.ShakeParams;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.splash.constant.SplashInteractionConstants.InteractionType;
import com.elravo.sdk.service.ShakeCallback;
import com.elravo.sdk.service.ShakeController;
import com.elravo.sdk.util.ResourceUtil;

/** Splash "shake the phone" interaction: a tip, and a shake sensor that reports to the callback. */
public class ShakeView extends FrameLayout {
    private final TextView tipView;
    private ShakeController shakeManager;

    public ShakeView(Context context) {
        super(context);
        setBackgroundResource(ResourceUtil.getDrawableId("noah_hc_splash_shake_layout_bg"));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void log(String msg) {
        if (StringUtils2.isNotEmpty(msg)) {
            RunLog.d("SplashShakeView", msg);
        }
    }

    public void show(String clickUrl, final InteractiveCallback callback, String adInfo, boolean relocate) {
        log("ad show, click url: " + clickUrl);
        String tip = "摇动手机 跳转详情页或第三方应用";
        if (callback != null && StringUtils2.isNotEmpty(callback.getInteractTipText())) {
            tip = tip + callback.getInteractTipText();
        }
        tipView.setText(tip);
        setMinimumHeight(ScreenUtils.dip2px(getContext(), relocate ? 218 : 184));
        ShakeController.ShakeConfig config = new ShakeController.ShakeConfig();
        config.interactionType = InteractionType.SHAKE;
        config.enabled = true;
        shakeManager = new ShakeController();
        shakeManager.setConfig(config);
        shakeManager.setShakeCallBack(new ShakeCallback() {
            @Override
            public void onShake(ShakeParams params) {
                if (callback != null) {
                    callback.onShake(params);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shakeManager != null) {
            log("注册开屏摇一摇传感器");
            shakeManager.registerListener(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shakeManager != null) {
            log("反注册开屏摇一摇传感器");
            shakeManager.unregisterListener();
        }
    }
}
