/*
 * Places an adapter's media view in a container and layers shake, slide-style, extra touch and
 * blurred background views around it. bindAdapter is the entry point: it tears down any earlier
 * media view, returns early for custom videos and adapters without a media view, then adds the
 * media view followed by the decorations. Layout params come from the MediaViewInfo when given,
 * else from the view itself, else match-parent and centered. destroy removes the media, blur,
 * shake and extra views, while the static renderLayout styles an image-layout media view without
 * needing an instance.
 */
package com.elravo.sdk.business.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.elravo.api.BitmapOption;
import com.elravo.api.INativeAdImageLayout;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.api.MediaViewInfo;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.TouchInfo;
import com.elravo.sdk.ui.BlurBackgroundView;
import com.elravo.sdk.util.DecorBackgroundUtil;
import com.elravo.sdk.util.ResourceUtil;

/**
 * 视频窗口布局
 */
public class MediaViewDecorator {
    /**
     * Host for the media, shake and extra views; the blur background goes into the MediaViewInfo's
     * own view group instead.
     */
    private ViewGroup container;

    private View mediaView;
    /**
     * Set only after the media view is added, and cleared by removeMediaView, which does nothing
     * while it is null.
     */
    private NativeAdAdapter adapter;

    private View shakeView;
    private View slideView;
    private View extraView;

    /**
     * Created at most once, until destroy clears it.
     */
    private BlurBackgroundView blurBackgroundView;

    public MediaViewDecorator(ViewGroup container) {
        this.container = container;
    }

    public MediaViewDecorator() {
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * A null adapter leaves existing views untouched. Any other call first destroys a previous
     * media view, even when this call then returns early for a custom video or a missing media
     * view.
     */
    public void bindAdapter(NativeAdAdapter adapter, MediaViewInfo info) {
        if (adapter == null) {
            return;
        }

        if (mediaView != null) {
            destroy();
        }

        if (isCustomVideo(adapter)) {
            return;
        }

        if (info != null) {
            adapter.setMediaViewInfo(info);
        }

        View mediaView = adapter.getMediaView();

        if (mediaView == null) {
            return;
        }

        adapter.getAdAssets().getCreateType();

        this.mediaView = mediaView;

        // Rendering happens before the view is attached or bound to the ad.
        renderLayout(mediaView, adapter);

        ViewGroup.LayoutParams layoutParams = null;
        if (info != null) {
            layoutParams = (ViewGroup.LayoutParams) ReflectInvoker.getField(info, "com.elravo.api.MediaViewInfo", "mediaViewLayoutParams", "Landroid/view/ViewGroup$LayoutParams;");
        }

        // Params from info take precedence even when the view already carries its own.
        if (layoutParams == null) {
            layoutParams = mediaView.getLayoutParams();
            if (layoutParams == null) {
                FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                frameLayoutParam.gravity = Gravity.CENTER;
                layoutParams = frameLayoutParam;
            }
        }
        mediaView.setLayoutParams(layoutParams);
        container.addView(mediaView);

        // The adapter field is set only here, so removeMediaView can tear this view down and
        // applySlideStyle, which reads the field, has to run after this point.
        this.adapter = adapter;
        adapter.setNativeAdToMediaView(mediaView);

        ViewGroup.LayoutParams shakeLayoutParams = null;
        if (info != null) {
            shakeLayoutParams = (ViewGroup.LayoutParams) ReflectInvoker.getField(info, "com.elravo.api.MediaViewInfo","shakeLayoutParams", "Landroid/view/ViewGroup$LayoutParams;");
        }
        // Shake params from info set the position, but when the shake view has its own params,
        // their width and height replace the given ones.
        addShakeView(adapter, shakeLayoutParams);
        applySlideStyle();

        addExtraView(adapter);

        addBlurBackground(adapter, info);
    }

    private void addBlurBackground(NativeAdAdapter adapter, MediaViewInfo info) {
        if (blurBackgroundView != null) return;

        // Blur needs both the server flag enable_blur_bg for this slot, which defaults to 1, and
        // the info's enableBlurBackground flag; a null info turns it off before any field is read.
        boolean enableBlur = adapter.getEngine().getAdContext().getServerConfig().getInt(adapter.getEngine().getSlotKey(), "enable_blur_bg", 1) == 1;
        enableBlur = enableBlur && info != null && (Boolean) ReflectInvoker.getField(info, "com.elravo.api.MediaViewInfo","enableBlurBackground", "Z");

        if (enableBlur) {
            // Inserts the blur view at index 0 of the info's mediaView group, filling it behind
            // that group's other children.
            blurBackgroundView = new BlurBackgroundView(((ViewGroup)ReflectInvoker.getField(info, "com.elravo.api.MediaViewInfo", "mediaView", "Landroid/view/ViewGroup;")).getContext(), adapter, (BitmapOption)ReflectInvoker.getField(info, "com.elravo.api.MediaViewInfo", "blurBackgroundBitmapOption", "Lcom/elravo/api/BitmapOption;"));
            ((ViewGroup)ReflectInvoker.getField(info, "com.elravo.api.MediaViewInfo", "mediaView", "Landroid/view/ViewGroup;")).addView(blurBackgroundView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void addShakeView(NativeAdAdapter adapter, ViewGroup.LayoutParams layoutParams) {
        removeShakeView();
        shakeView = adapter.getShakeView();
        if (shakeView != null) {
            if (layoutParams == null) {
                // Defaults to wrap-content, centered.
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
            if (shakeView.getLayoutParams() != null) {
                layoutParams.width = shakeView.getLayoutParams().width;
                layoutParams.height = shakeView.getLayoutParams().height;
            }
            container.addView(shakeView, layoutParams);

            addSlideBackground(adapter);
        }
    }

    private void addSlideBackground(NativeAdAdapter adapter) {
        // Only shake background type 1 adds a background, placed on the descendant tagged 604 or
        // else the container, with 0.8 passed to DecorBackgroundUtil.
        if (adapter.getAdAssets().getShakeBackgroundType() == 1) {
            ViewGroup sdkContentView = (ViewGroup) container.findViewWithTag(604);
            RunLog.i("MediaViewDecorator", "addSlideViewIfNeed sdkContentView = " + sdkContentView);
            if (sdkContentView == null) sdkContentView = container;
            DecorBackgroundUtil.addBackground(sdkContentView, "noah_hc_shake_bg", 0.8f);
        }
    }

    private void applySlideStyle() {
        if (adapter != null) {
            ISdkViewTouchService touchService = adapter.getAdAssets().getViewTouchService();
            // In the middle slide style any earlier slide view is removed, and the adapter's slide
            // view is fetched but not added here; when it exists, the service's
            // hideSlideViewIfNeed is invoked.
            if (touchService != null && (Boolean) ReflectInvoker.invoke(touchService, new Object[0], "com.elravo.api.ISdkViewTouchService", "isSlideStyleMiddle", "()Z")) {
                removeSlideView();
                slideView = adapter.getSlideView();
                if (slideView != null) {
                    ((Boolean) ReflectInvoker.invoke(touchService, new Object[0], "com.elravo.api.ISdkViewTouchService", "hideSlideViewIfNeed", "()Z")).booleanValue();
                }

                DecorBackgroundUtil.addBackground(container, "noah_hc_slide_bg", 0.67f);
            } else {
                // Outside the middle style the noah_slide_eagle_tv view is hidden. It is searched
                // from the root view, so it can lie outside this container.
                if (container != null && container.getRootView() != null) {
                    View view = container.getRootView().findViewById(ResourceUtil.getViewId("noah_slide_eagle_tv"));
                    if (view != null) view.setVisibility(View.GONE);
                }
            }
        }
    }

    private void addExtraView(NativeAdAdapter adapter) {
        removeExtraView();
        // A null touch info or a null created view adds nothing, after any previous extra view has
        // already been removed.
        TouchInfo extInfo = adapter.getAdAssets().getTouchInfo();
        if (extInfo != null) {
            extraView = extInfo.createTouchView(container.getContext(), adapter.getAdAssets());
            if (extraView != null) {
                container.addView(extraView);
            }
        }
    }

    /**
     * Only views implementing INativeAdImageLayout are rendered; render receives the display rate,
     * create type, template id and an optional bitmap option.
     */
    public static void renderLayout(View mediaView, AdAdapter adapter) {
        if (mediaView instanceof INativeAdImageLayout) {
            INativeAdImageLayout layout = (INativeAdImageLayout) mediaView;
            int adStyle = adapter.getAdAssets().getTemplateId();
            int createType = adapter.getAdAssets().getCreateType();
            double verticalTypeDisplayRate = 0;
            // The vertical display rate is read only for create types 9 and 5 and stays 0
            // otherwise.
            if (createType == 9 || createType == 5) {
                verticalTypeDisplayRate = (double) ReflectInvoker.getField(adapter.getEngine().getRequestInfo(), "com.elravo.api.RequestInfo","verticalTypeDisplayRate", "D");
            }

            MediaViewInfo mediaViewInfo = null;
            // Only a NativeAdAdapter can supply MediaViewInfo, so other adapters render with a
            // null bitmap option.
            if (adapter instanceof NativeAdAdapter) {
                mediaViewInfo = ((NativeAdAdapter) adapter).getMediaViewInfo();
            }
            BitmapOption bitmapOption = null;
            if (mediaViewInfo != null) {
                bitmapOption = (BitmapOption) ReflectInvoker.getField(mediaViewInfo, "com.elravo.api.MediaViewInfo", "extImageBitmapOption", "Lcom/elravo/api/BitmapOption;");
            }
            ReflectInvoker.invokeVoid(layout,new Object[]{verticalTypeDisplayRate, createType, adStyle, bitmapOption}, "com.elravo.api.INativeAdImageLayout", "render", "(DIILcom/elravo/api/BitmapOption;)V");
        }
    }

    private boolean isCustomVideo(AdAdapter adapter) {
        // For a video that has a customize-video object, bindAdapter returns before adding
        // anything.
        return adapter.getAdAssets().isVideo() && adapter.getAdAssets().getCustomizeVideo() != null;
    }

    /**
     * Runs the media view teardown first, then the blur, shake and extra views; each step does
     * nothing when its view is absent.
     */
    public void destroy() {
        removeMediaView();
        removeBlurBackground();
        removeShakeView();
        removeExtraView();
    }

    private void removeMediaView() {
        if (this.adapter != null && mediaView != null) {
            // The adapter is told to destroy the view first, then its reference is dropped and the
            // view is detached from whatever parent it has at that moment.
            adapter.destroyMediaView(mediaView);
            adapter = null;

            ViewParent parent = mediaView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mediaView);
            }
            mediaView = null;
        }
    }

    private void removeBlurBackground() {
        if (blurBackgroundView != null) {
            ViewParent parent = blurBackgroundView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(blurBackgroundView);
            }
            blurBackgroundView.destroy();
            blurBackgroundView = null;
        }
    }

    private void removeShakeView() {
        if (shakeView != null) {
            ViewParent parent = shakeView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(shakeView);
            }
            shakeView = null;
        }
    }

    private void removeSlideView() {
        if (slideView != null) {
            ViewParent parent = slideView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(slideView);
            }
            slideView = null;
        }
    }

    private void removeExtraView() {
        if (extraView != null) {
            ViewParent parent = extraView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(extraView);
            }
            extraView = null;
        }
    }
}
