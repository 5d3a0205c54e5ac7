/*
 * Wraps an already-rendered express ad view in a centered container sized to the device width
 * minus a per-slot horizontal margin, and exposes that container as rootView. Later foreground or
 * background changes are passed on to the container. The slot key and the express view are read
 * from the request info by reflection.
 */
package com.elravo.sdk.business.render.template;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elravo.api.SdkRenderRequestInfo;
import com.elravo.sdk.business.render.BaseRender;
import com.elravo.sdk.business.render.DynamicRenderService;
import com.elravo.sdk.business.render.RenderBridge;
import com.elravo.sdk.business.render.SdkRenderUtil;
import com.elravo.sdk.business.render.view.ExpressContainerView;
import com.elravo.sdk.iso.ReflectInvoker;

public class ExpressTemplateRender extends BaseRender {

    public ExpressTemplateRender(SdkRenderRequestInfo sdkRenderRequestInfo) {
        Context context = DynamicRenderService.getContext();
        ExpressContainerView containerView = new ExpressContainerView(context);

        // Margin comes from SDK config for this slot under sdk_render_express_hmargin, with
        // default "0". parseInt falls back to 0 if the text is not a number.
        int margin = SdkRenderUtil.parseInt(
                (String) ReflectInvoker.invokeInterface(
                        RenderBridge.getSdkBridge(),
                        new Object[]{
                                (String) ReflectInvoker.getFieldValue(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "slotKey", "Ljava/lang/String;"),
                                "sdk_render_express_hmargin",
                                "0"
                        },
                        "com.elravo.api.ISdkBridge",
                        "getSdkConfigFromBridge",
                        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"
                ),
                0
        );

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Margin is configured in dp and converted to pixels. The same value is used on both
        // sides.
        layoutParams.leftMargin = SdkRenderUtil.dip2px(context, margin);
        layoutParams.rightMargin = layoutParams.leftMargin;
        // Explicit width overrides WRAP_CONTENT. Example: device width 1080 px and a converted
        // margin of 48 px give 1080 - 48 - 48 = 984 px.
        layoutParams.width = SdkRenderUtil.getDeviceWidth(context) - layoutParams.leftMargin - layoutParams.rightMargin;
        layoutParams.gravity = Gravity.CENTER;

        containerView.setLayoutParams(layoutParams);

        // Detach first: Android throws IllegalStateException when adding a view that already has a
        // parent.
        removeFromParent((View) ReflectInvoker.getFieldValue(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "renderExpressView", "Landroid/view/View;"));
        containerView.addView((View) ReflectInvoker.getFieldValue(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "renderExpressView", "Landroid/view/View;"));

        // Tag 611 marks this container's role, in the same way the native templates tag their
        // child views.
        containerView.setTag(611);

        this.rootView = containerView;
    }

    @Override
    public void onStateChanged(boolean isForeground, String scene, View containerView, int resultPriority) {
        if (rootView instanceof ExpressContainerView) {
            ExpressContainerView expressContainerView = (ExpressContainerView) rootView;
            expressContainerView.updateState(isForeground);
        }
    }

    /**
     * A parent that is not a ViewGroup is left in place.
     */
    private void removeFromParent(View nativeAdView) {
        if (nativeAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
        }
    }
}
