/*
 * Builds the interactive splash views and a fallback click banner behind static methods. The
 * shake, rotation and multi-slide builders construct the view and then call its show method, so
 * callers get a view already set up; the slide, multiple-button and unlock builders hand a params
 * object to the view's constructor. createDefaultBanner assembles its banner in code from
 * drawables found by name.
 */
package com.elravo.sdk.business.splash.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.extend.ExtendBaseCreateParams;
import com.elravo.adn.extend.InteractiveCallback;
import com.elravo.sdk.business.splash.view.multiplebtn.MultipleBtnView;
import com.elravo.sdk.business.splash.view.multislide.MultiSlideView;
import com.elravo.sdk.business.splash.view.rotaion.SplashRotationView;
import com.elravo.sdk.business.splash.view.shake.ShakeView;
import com.elravo.sdk.business.splash.view.slidelp.SlideLpView;
import com.elravo.sdk.business.splash.view.slideunlock.SlideUnlockLayout;
import com.elravo.sdk.business.splash.view.slideunlock.SlideUnlockView;
import com.elravo.sdk.util.ResourceUtil;

public class AdViewFactory {

    public static View createShakeView(Context context, String clickUrl, InteractiveCallback callBack, String adInfo,
                                       boolean relocate) {
        ShakeView shakeView = new ShakeView(context);

        shakeView.show(clickUrl, callBack, adInfo, relocate);
        return shakeView;
    }

    public static View createRotationView(Context context, InteractiveCallback callback,
                                          SplashRotationView.RotationParams rotationParams, boolean relocate) {
        SplashRotationView rotationView = new SplashRotationView(context);

        rotationView.show(callback, rotationParams, relocate);

        return rotationView;
    }

    public static View createMultiSlideView(String materialId, Context context, InteractiveCallback interactiveCallback, String posId, SplashRotationView.RotationParams rotationParams, int slideIndex, int width, int height, boolean relocate) {
        // slideIndex and relocate go to the constructor, while size, material id, position id and
        // rotation params go to show.
        MultiSlideView msv =
                new MultiSlideView(context, interactiveCallback, slideIndex, relocate);
        msv.show(materialId, width, height, posId, rotationParams);

        return msv;
    }

    public static View createExtendSlideView(ExtendBaseCreateParams extendBaseCreateParams) {
        return new SlideUnlockView(extendBaseCreateParams);
    }

    public static View createSlideLpView(SlideLpView.SlideLpParams params) {
        return new SlideLpView(params);
    }

    public static View createMultipleBtnView(MultipleBtnView.MultipleBtnConfig config) {
        return new MultipleBtnView(config);
    }

    public static View createSlideUnlockView(SlideUnlockLayout.SlideUnlockParams params) {
        return new SlideUnlockLayout(params);
    }

    public static View createDefaultBanner(Context context, String bannerText) {
        // The outer FrameLayout only centers a 54dp-high row that holds the text and a 16dp arrow,
        // laid out left to right.
        FrameLayout frameLayout = new FrameLayout(context);

        LinearLayout innerLayout = new LinearLayout(context);
        // The background is resolved from its resource name through ResourceUtil.
        int drawableId = ResourceUtil.getDrawableId("noah_splash_click_banner");
        innerLayout.setBackgroundResource(drawableId);
        // Padding is 20dp on the left and 14dp on the right, converted to pixels for this device's
        // density.
        int paddingLeft = DisplayUtils.dip2px(context, 20);
        int paddingRight = DisplayUtils.dip2px(context, 14);
        innerLayout.setPadding(paddingLeft, 0, paddingRight, 0);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView bannerTextView = new TextView(context);
        bannerTextView.setGravity(Gravity.CENTER);
        bannerTextView.setTextColor(Color.WHITE);
        bannerTextView.setSingleLine();
        bannerTextView.setPadding(0, 0, 0, DisplayUtils.dip2px(context, 1));
        // Using dip instead of sp keeps the size fixed regardless of the user's font scale.
        bannerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // Empty or null bannerText falls back to a built-in Chinese label.
        if (TextUtils.isEmpty(bannerText)) {
            bannerTextView.setText("点击跳转详情页或第三方应用");
        } else {
            bannerTextView.setText(bannerText);
        }

        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        innerLayout.addView(bannerTextView, textParams);

        View arrowView = new View(context);
        arrowView.setBackgroundResource(ResourceUtil.getDrawableId("noah_config_forward_arrow"));
        // The arrow is a plain View whose background drawable is drawn in a 16dp by 16dp square.
        int dimen = DisplayUtils.dip2px(context, 16);
        FrameLayout.LayoutParams paramsArrow = new FrameLayout.LayoutParams(dimen, dimen);
        innerLayout.addView(arrowView, paramsArrow);

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(context, 54));
        // Centering inside the FrameLayout keeps the wrap-content row in the middle of whatever
        // space the banner is given.
        layoutParams.gravity = Gravity.CENTER;

        frameLayout.addView(innerLayout, layoutParams);

        // The tag lets other code find this banner later, for example with
        // findViewWithTag("default_banner_tag").
        frameLayout.setTag("default_banner_tag");

        return frameLayout;
    }
}
