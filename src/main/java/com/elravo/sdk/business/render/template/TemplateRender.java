/*
 * Builds a native ad view from a template container, sizes it, and fills its child views with ad
 * assets. The constructor first creates the root view and passes a NativeAssetsDelegate to the
 * style helper. When the delegate's onViewBound callback is invoked for a child, it fills that
 * child by numeric view id and records layoutContainer, mediaContainer or extraView on this
 * render. After that, applyLayoutParams sizes layoutContainer and the root from the template id,
 * the creative type and the caller's render parameters. Most field reads and calls on the request,
 * asset and bridge objects go through ReflectInvoker with a class name, member name and JVM type
 * descriptor. bindView later switches template colours between day and night, and a delayed
 * Runnable can replace the content area with a coupon panel.
 */
package com.elravo.sdk.business.render.template;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.api.AdRenderParam;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.RequestInfo;
import com.elravo.api.SdkRenderRequestInfo;
import com.elravo.api.bean.TemplateExpand;
import com.elravo.api.bean.TemplateParameter;
import com.elravo.api.bean.TemplateStyleBean;
import com.elravo.common.INativeAssets;
import com.elravo.common.Image;
import com.elravo.common.LiveInfo;
import com.elravo.sdk.business.render.BaseRender;
import com.elravo.sdk.business.render.DynamicRenderService;
import com.elravo.sdk.business.render.LayoutResolver;
import com.elravo.sdk.business.render.RenderBridge;
import com.elravo.sdk.business.render.RenderCache;
import com.elravo.sdk.business.render.RenderStyleHelper;
import com.elravo.sdk.business.render.SdkRenderUtil;
import com.elravo.sdk.business.render.container.TemplateContainer;
import com.elravo.sdk.business.render.delegate.RenderDelegate;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TemplateRender extends BaseRender {

    /**
     * Read from the container in initRenderView. bindView and unbindTemplateView reuse it for
     * day/night switching, and the delegate's getBannerType reads its template id.
     */
    private TemplateStyleBean styleBean;
    /**
     * Config key sent to the bridge, together with a default suffix, when templates 1 and 5 append
     * a suffix to the title.
     */
    private final String titleSuffixKey = "template_title_sufixx";

    /**
     * The order of these two calls matters. initRenderView creates rootView and lets the delegate
     * record layoutContainer, and applyLayoutParams then resizes both. In this file
     * layoutContainer is assigned only in the delegate's case 604.
     */
    public TemplateRender(TemplateContainer container, SdkRenderRequestInfo sdkRenderRequestInfo, DownloadApkInfo downloadApkInfo) {
        initRenderView(container, sdkRenderRequestInfo, new NativeAssetsDelegate(sdkRenderRequestInfo, downloadApkInfo));
        applyLayoutParams(sdkRenderRequestInfo);
    }

    /**
     * Returns the transparent margin wrapper when initRenderView built one, so callers always get
     * the outermost view. Otherwise it returns the template root.
     */
    @Override
    public View getRootView() {
        return wrapperView != null ? wrapperView : rootView;
    }

    /**
     * Sets templateId, inflates rootView through the container, and applies the container's style
     * with the given delegate before deciding whether rootView needs a wrapper. Exactly one view
     * is passed to attachView here: the wrapper when one is built, otherwise rootView itself.
     */
    protected void initRenderView(TemplateContainer templateContainer, SdkRenderRequestInfo sdkRenderRequestInfo, RenderDelegate delegate) {
        templateId = templateContainer.getTemplateId();
        rootView = templateContainer.createView(DynamicRenderService.getContext());
        styleBean = templateContainer.getTemplateStyle();
        applyTemplateStyle(styleBean, delegate);

        // The request info is read again here, independently of the delegate, because
        // shouldWrapMargin needs its enableMarginWrapper flag.
        RequestInfo requestInfo = (RequestInfo) ReflectInvoker.getField(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "adRequestInfo", "Lcom/elravo/api/RequestInfo;");
        if (shouldWrapMargin(requestInfo)) {
            // The wrapper is full width and wrap-content with a transparent background, and
            // rootView is centred inside it. In that case the top and bottom margins set later on
            // rootView show as empty space inside the wrapper.
            wrapperView = new FrameLayout(DynamicRenderService.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapperView.setLayoutParams(layoutParams);
            wrapperView.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            innerParams.gravity = Gravity.CENTER;
            wrapperView.addView(rootView, innerParams);
            attachView(wrapperView);
        } else {
            attachView(rootView);
        }
    }

    /**
     * Returns true only when the request's enableMarginWrapper flag is set and the template id is
     * 1, 9 or 10. Every other template id returns false, whatever the flag says. applyLayoutParams
     * calls this again to decide whether to add vertical margins, so both places use the same
     * rule.
     */
    private boolean shouldWrapMargin(RequestInfo requestInfo) {
        if ((boolean) ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "enableMarginWrapper", "Z")) {
            return templateId == 1
                    || templateId == 9
                    || templateId == 10;
        }
        return false;
    }

    /**
     * Overridable hook. The default passes rootView and the delegate to RenderStyleHelper, which
     * styles the template's children.
     */
    protected void applyTemplateStyle(TemplateStyleBean styleBean, RenderDelegate delegate) {
        RenderStyleHelper.applyStyle(styleBean, rootView, delegate);
    }

    /**
     * Sizes the media container for templates 1, 9 and 10, then builds FrameLayout params for
     * rootView per template family. Caller render parameters are applied last, so any nonzero
     * width or height, or any margin other than -1, replaces the computed value. The local margin
     * variable is shared by both stages. In the landscape branch it can be overridden by
     * renderParam.leftMargin, and that same value then becomes the left and right margin of
     * templates 1, 9 and 10.
     */
    protected void applyLayoutParams(SdkRenderRequestInfo sdkRenderRequestInfo) {
        INativeAssets assets = (INativeAssets) ReflectInvoker.getField(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "assets", "Lcom/elravo/common/INativeAssets;");
        Context context = DynamicRenderService.getContext();
        AdRenderParam renderParam = (AdRenderParam) ReflectInvoker.getField(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "renderParam", "Lcom/elravo/api/AdRenderParam;");
        int createType = (int) ReflectInvoker.callInterfaceMethod(assets, new Object[0], "com.elravo.common.INativeAssets", "getCreateType", "()I");
        RequestInfo requestInfo = (RequestInfo) ReflectInvoker.getField(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "adRequestInfo", "Lcom/elravo/api/RequestInfo;");
        // Listen-book scenes use a 24 dp side margin and other scenes use 12 dp. TV templates pick
        // their own margin further down.
        boolean isListenBookScene = SdkRenderUtil.isListenBookScene(requestInfo);
        int margin = RenderStyleHelper.dpToPx(context, isListenBookScene ? 24.0f : 12.0f);
        if (templateId == 1 || templateId == 9 || templateId == 10) {
            // layoutContainer must already have been recorded by the delegate (view id 604) and
            // must have layout params; only templates 1, 9 and 10 touch it here.
            ViewGroup.LayoutParams containerParams = layoutContainer.getLayoutParams();
            // Creative types 5, 9, 13 and 14 take the vertical branch. The container height is set
            // only when the caller supplies a positive verticalAdMediaHeight, which is in dp.
            // Otherwise the container keeps its inflated height.
            if (5 == createType || 9 == createType || 13 == createType || 14 == createType) {
                if (renderParam != null && (int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "verticalAdMediaHeight", "I") > 0) {
                    containerParams.height = RenderStyleHelper.dpToPx(context, (int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "verticalAdMediaHeight", "I"));
                }
            } else {
                // Other creative types get a 16:9 container. The base width is the device width
                // unless renderParam.width is nonzero. The margin is replaced unless
                // renderParam.leftMargin is -1, which marks it as unset.
                int width = SdkRenderUtil.getDeviceWidth(context);
                if (renderParam != null) {
                    if ((int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "width", "I") != 0) {
                        width = (int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "width", "I");
                    }
                    if ((int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "leftMargin", "I") != -1) {
                        margin = (int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "leftMargin", "I");
                    }
                }
                // Example: with a 1080 px width and a 36 px margin, w = 1080 - 72 = 1008, so the
                // height is 1008 / 1.777, which is 567 px after truncation.
                float w = width - margin * 2.0f;
                containerParams.height = (int) (w / 1.777f);
                // For creative types other than 3, a cover image whose calucuteScale result
                // exceeds 1.2 replaces the 16:9 ratio. For example, a 1.5 scale gives 1008 / 1.5 =
                // 672 px. Scales of 1.2 or less keep the 16:9 height.
                if (createType != 3) {
                    Image image = (Image) ReflectInvoker.callInterfaceMethod(assets, new Object[0], "com.elravo.common.INativeAssets", "getCover", "()Lcom/elravo/common/Image;");
                    if (image != null) {
                        double ratio = (double) ReflectInvoker.callMethod(image, new Object[0], "com.elravo.common.Image", "calucuteScale", "()D");
                        if (ratio > 1.2) {
                            containerParams.height = (int) (w / ratio);
                        }
                    }
                }
            }
            layoutContainer.setLayoutParams(containerParams);
        }
        // Default for templates not matched below: full width and wrap-content, centred, with only
        // the caller's render parameters able to change it.
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int w = SdkRenderUtil.getDeviceWidth(context);
        if (templateId == 1 || templateId == 9 || templateId == 10) {
            // Templates 1, 9 and 10 use the shared margin on both sides. The width is the device
            // width minus twice the left margin, so the view fills the space between the margins
            // exactly.
            rootLayoutParams.leftMargin = margin;
            rootLayoutParams.rightMargin = margin;
            // With the wrapper active, the top and bottom margins copy the left margin computed so
            // far. A later leftMargin override in applyRenderParam does not update them.
            if (shouldWrapMargin(requestInfo)) {
                rootLayoutParams.topMargin = rootLayoutParams.leftMargin;
                rootLayoutParams.bottomMargin = rootLayoutParams.leftMargin;
            }
            rootLayoutParams.width = w - rootLayoutParams.leftMargin * 2;
        } else if (templateId == 5) {
            // Template 5 is portrait. When SdkRenderUtil.getDeviceDpi returns more than 2.25 the
            // side margin is 38 dp, otherwise 76 dp, and the height is width × 1.777. Example: a
            // 1080 px screen with a 114 px margin gives a width of 852 and a height of 1514.
            rootLayoutParams.leftMargin = RenderStyleHelper.dpToPx(context, SdkRenderUtil.getDeviceDpi(context) > 2.25 ? 38.0f : 76.0f);
            rootLayoutParams.rightMargin = rootLayoutParams.leftMargin;
            rootLayoutParams.width = w - rootLayoutParams.leftMargin * 2;
            rootLayoutParams.height = (int) (rootLayoutParams.width * 1.777f);
        } else if (templateId == 15) {
            // Template 15 has 20 dp side margins and a default 16:9 height.
            rootLayoutParams.leftMargin = RenderStyleHelper.dpToPx(context, 20.0f);
            rootLayoutParams.rightMargin = rootLayoutParams.leftMargin;
            rootLayoutParams.width = w - rootLayoutParams.leftMargin * 2;
            rootLayoutParams.height = (int) (rootLayoutParams.width / 1.777f);
            // For creative types other than 3 with a cover image, the height uses the image scale,
            // clamped to at least 1.25. Example: a 1000 px width with scale 1.0 gives 1000 / 1.25
            // = 800 px, while scale 2.0 gives 500 px.
            if (createType != 3) {
                Image image = (Image) ReflectInvoker.callInterfaceMethod(assets, new Object[0], "com.elravo.common.INativeAssets", "getCover", "()Lcom/elravo/common/Image;");
                if (image != null) {
                    double scale = Math.max(1.25, (double) ReflectInvoker.callMethod(image, new Object[0], "com.elravo.common.Image", "calucuteScale", "()D"));
                    rootLayoutParams.height = (int) (rootLayoutParams.width / scale);
                }
            }
        } else if (SdkRenderUtil.isTvTemplate(templateId)) {
            // TV templates fill the parent's height. The side margin is 56 dp in listen-book
            // scenes and 12 dp otherwise, and the width is reduced to match.
            rootLayoutParams.leftMargin = RenderStyleHelper.dpToPx(context, isListenBookScene ? 56.0f : 12.0f);
            rootLayoutParams.rightMargin = rootLayoutParams.leftMargin;
            rootLayoutParams.width = w - rootLayoutParams.leftMargin * 2;
            rootLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            // Vertical padding comes from the bridge config "sdk_tv_template_vel_pad" for this
            // slot, with default string "5". parseInt falls back to 5, the value is treated as dp,
            // and listen-book scenes force it to 0. The padding is set directly on rootView, not
            // through its layout params.
            int padding = RenderStyleHelper.dpToPx(context,
                    isListenBookScene ? 0 : SdkRenderUtil.parseInt((String) ReflectInvoker.callInterfaceMethod(RenderBridge.getSdkBridge(), new Object[]{(String) ReflectInvoker.getField(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "slotKey", "Ljava/lang/String;"), "sdk_tv_template_vel_pad", "5"}, "com.elravo.api.ISdkBridge", "getSdkConfigFromBridge", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"), 5));
            rootView.setPadding(0, padding, 0, padding);
        } else if (SdkRenderUtil.isThreeAreaCombine(templateId)) {
            // Three-area-combine templates keep MATCH_PARENT width and only get the shared side
            // margins and a full height.
            rootLayoutParams.leftMargin = margin;
            rootLayoutParams.rightMargin = margin;
            rootLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Gravity is set for every template. applyRenderParam runs after all template-specific
        // sizing so that explicit caller values win.
        rootLayoutParams.gravity = Gravity.CENTER;
        applyRenderParam(renderParam, rootLayoutParams);
        rootView.setLayoutParams(rootLayoutParams);
    }

    /**
     * Copies caller overrides onto the params. Width and height are applied only when nonzero, and
     * left and right margins only when not -1. Example: width 0, height 300 and leftMargin -1
     * change only the height, to 300 px. A null renderParam leaves the params unchanged.
     */
    private static void applyRenderParam(AdRenderParam renderParam, FrameLayout.LayoutParams rootLayoutParams) {
        if (renderParam != null) {
            if ((int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "width", "I") != 0) {
                rootLayoutParams.width = (int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "width", "I");
            }
            if ((int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "height", "I") != 0) {
                rootLayoutParams.height = (int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "height", "I");
            }
            if ((int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "leftMargin", "I") != -1) {
                rootLayoutParams.leftMargin = (int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "leftMargin", "I");
            }
            if ((int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "rightMargin", "I") != -1) {
                rootLayoutParams.rightMargin = (int) ReflectInvoker.getField(renderParam, "com.elravo.api.AdRenderParam", "rightMargin", "I");
            }
        }
    }

    /**
     * Forwards the title, URL and optional inline HTML to the SDK bridge's openWebPage. The
     * delegate's download-info click handlers use this.
     */
    protected void openWebPage(Context context, String pageTitle, String url, String html) {
        ReflectInvoker.callVoidMethod(RenderBridge.getSdkBridge(), new Object[]{context, pageTitle, url, html}, "com.elravo.api.ISdkBridge", "openWebPage", "(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * Looks up the template's named root view inside the given view and falls back to the view
     * itself when absent. With dark-mode support the style helper binds the template for this ad
     * network and mode; without it the style is unbound. The voucher colours are then applied with
     * the same flag.
     */
    @Override
    public void bindView(boolean supportDarkMode, String adnName, View view, int mode) {
        View rootView = view.findViewById(LayoutResolver.getResourceId("noah_native_layout_root_view"));
        View resultView = rootView != null ? rootView : view;
        if (supportDarkMode) {
            RenderStyleHelper.bindTemplateView(adnName, templateId, styleBean, resultView, mode);
        } else {
            RenderStyleHelper.unbindTemplateView(styleBean, resultView);
        }
        applyVoucherColors(resultView, supportDarkMode);
    }

    /**
     * Applies to templates 3, 6 and 14 only. isDark receives bindView's supportDarkMode flag, so
     * day colours are restored whenever dark mode support is off. Each child is looked up by
     * resource name and skipped when missing, so layouts without a coupon panel are unaffected.
     */
    private void applyVoucherColors(View rootView, boolean isDark) {
        // 添加券码样式，粗暴调整黑夜模式的部分样式
        if (templateId == 3 || templateId == 6 || templateId == 14) {
            View voucherLayout = rootView.findViewById(LayoutResolver.getResourceId("noah_stencil_native_coupon_layout"));
            if (voucherLayout != null) {
                // A failure to load the background drawable is printed and swallowed, so the text
                // colours below are still applied.
                try {
                    voucherLayout.setBackground(LayoutResolver.getDrawable(isDark ? "noah_voucher_v2_night_bg" : "noah_voucher_v2_bg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            TextView tvPriceTotal = rootView.findViewById(LayoutResolver.getResourceId("noah_tv_stencil_native_voucher_price_total"));
            if (tvPriceTotal != null) {
                tvPriceTotal.setTextColor(isDark ? Color.parseColor("#854531") : Color.parseColor("#ED6D46"));
            }
            TextView tvPrice = rootView.findViewById(LayoutResolver.getResourceId("noah_tv_stencil_native_voucher_price"));
            if (tvPrice != null) {
                tvPrice.setTextColor(isDark ? Color.parseColor("#A6A6A6") : Color.parseColor("#666666"));
            }
            TextView tvTime = rootView.findViewById(LayoutResolver.getResourceId("noah_tv_stencil_native_voucher_time"));
            if (tvTime != null) {
                tvTime.setTextColor(isDark ? Color.parseColor("#8C8C8C") : Color.parseColor("#999999"));
            }
            TextView tvSource = rootView.findViewById(LayoutResolver.getResourceId("noah_stencil_native_coupon_source"));
            if (tvSource != null) {
                tvSource.setTextColor(isDark ? Color.parseColor("#A6999999") : Color.parseColor("#59999999"));
            }
            TextView tvAction = rootView.findViewById(LayoutResolver.getResourceId("noah_stencil_native_coupon_action"));
            if (tvAction != null) {
                tvAction.setTextColor(isDark ? Color.parseColor("#854531") : Color.parseColor("#ED6D46"));
                String bgName = isDark ? "noah_voucher_radius_shape_night_bg" : "noah_voucher_radius_shape_bg";
                try {
                    tvAction.setBackground(LayoutResolver.getDrawable(bgName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Supplies ad-specific content to the style helper. It reads asset, request and download data
     * once in its constructor and then fills each child view as it is reported. It also writes
     * layoutContainer, mediaContainer and extraView back to the enclosing render, and reads
     * templateId and styleBean from it.
     */
    protected class NativeAssetsDelegate implements RenderDelegate {
        private INativeAssets mAssets;
        /**
         * Read from the request's needRegistView flag; isVideo returns this value unchanged.
         */
        private boolean needRegisterView;
        private LiveInfo liveInfo;
        SdkRenderRequestInfo requestInfo;
        private View ctaView;
        /**
         * Both this slot-level switch and the request-level enableTitleLonger must be true before
         * getTitle and getDescription may swap title and description.
         */
        private boolean titleLongerEnabled;
        public boolean enableTitleLonger;
        /**
         * When true, children are not passed to attachView at the end of onViewBound.
         */
        private boolean rootViewClickable;
        private DownloadApkInfo apkInfo;
        private String assetId;
        /**
         * Counts above this value are shown in units of 10,000 with a "W" suffix.
         */
        private final int countThreshold = 10000;
        /**
         * Created once by scheduleCouponShow and reused, so a later schedule can cancel the
         * pending post first.
         */
        private Runnable couponRunnable;

        /**
         * The request info is read twice from the same field. The first copy supplies
         * needRegistView and the second supplies the clickable and title-longer flags. The
         * title-longer slot switch is resolved from the request's slot key.
         */
        public NativeAssetsDelegate(SdkRenderRequestInfo sdkRenderRequestInfo, DownloadApkInfo downloadApkInfo) {
            this.requestInfo = sdkRenderRequestInfo;
            this.mAssets = (INativeAssets) ReflectInvoker.getField(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "assets", "Lcom/elravo/common/INativeAssets;");
            this.assetId = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getAssetId", "()Ljava/lang/String;");
            RequestInfo requestInfo = (RequestInfo) ReflectInvoker.getField(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "adRequestInfo", "Lcom/elravo/api/RequestInfo;");
            this.needRegisterView = (boolean) ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "needRegistView", "Z");
            this.liveInfo = (LiveInfo) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getLiveInfo", "()Lcom/elravo/common/LiveInfo;");
            this.apkInfo = downloadApkInfo;
            this.ctaView = (View) ReflectInvoker.getField(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "replaceCtaView", "Landroid/view/View;");
            RequestInfo newRequestInfo = (RequestInfo) ReflectInvoker.getField(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "adRequestInfo", "Lcom/elravo/api/RequestInfo;");
            this.rootViewClickable = (boolean) ReflectInvoker.getField(newRequestInfo, "com.elravo.api.RequestInfo", "enableRootViewClickable", "Z");
            this.titleLongerEnabled = SdkRenderUtil.enableTitleLongerThanDescription((String) ReflectInvoker.getField(sdkRenderRequestInfo, "com.elravo.api.SdkRenderRequestInfo", "slotKey", "Ljava/lang/String;"));
            this.enableTitleLonger = (boolean) ReflectInvoker.getField(newRequestInfo, "com.elravo.api.RequestInfo", "enableTitleLonger", "Z");
        }

        /**
         * Dispatches on the template's numeric view id. Text-bearing ids are cast straight to
         * TextView. Ids not listed fall through the switch untouched. After the switch, every view
         * except id 609 is passed to attachView unless rootViewClickable is set.
         */
        @Override
        public void onViewBound(int viewId, View view, TemplateParameter templateParameter) {
            switch (viewId) {
                case 600:
                    if (view instanceof TextView) {
                        TextView btn = (TextView) view;
                        String origBtnTxt = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getOriginCallToAction", "()Ljava/lang/String;");
                        // The original call-to-action text is preferred. The generic
                        // getCallToAction is used only when the original is null or empty.
                        String btnTxt = !TextUtils.isEmpty(origBtnTxt) ? (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getOriginCallToAction", "()Ljava/lang/String;") : (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getCallToAction", "()Ljava/lang/String;");
                        btn.setText(btnTxt);
                    }
                    break;
                case 610:
                case 625:
                    TextView subAdView = (TextView) view;
                    String sourceName;
                    // The ad's Chinese name is used when non-empty, otherwise a fixed fallback
                    // name. Short-source templates show "<name>广告", and others show a "广告来源: "
                    // prefix.
                    if (SdkRenderUtil.isNotEmpty((String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getAdChineseName", "()Ljava/lang/String;"))) {
                        sourceName = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getAdChineseName", "()Ljava/lang/String;");
                    } else {
                        sourceName = "汇川";
                    }
                    if (SdkRenderUtil.isShortSource(templateId)) {
                        subAdView.setText(sourceName + "广告");
                    } else {
                        subAdView.setText("广告来源: " + sourceName);
                    }
                    break;
                case 604:
                    // Recorded so applyLayoutParams can resize it for templates 1, 9 and 10.
                    layoutContainer = (ViewGroup) view;
                    break;
                case 609:
                    // this view is kept without being attached
                    extraView = view;
                    // Returns before the common attachView call, so this view is stored but never
                    // attached here.
                    return;
                case 601:
                    mediaContainer = (ViewGroup) view;
                    break;
                case 602:
                    TextView title = (TextView) view;
                    String text = null;
                    // Live templates show the author nickname and skip the normal title logic. If
                    // liveInfo is null the view keeps its inflated text.
                    if (SdkRenderUtil.isLiveTemplate(templateId)) {
                        if (liveInfo != null) {
                            title.setText((String) ReflectInvoker.callMethod(liveInfo, new Object[0], "com.elravo.common.LiveInfo", "getAuthorNickName", "()Ljava/lang/String;"));
                        }
                        break;
                    }
                    // The raw asset title decides the branch, but the text comes from getTitle(),
                    // which may return the description instead. When the title is empty the raw
                    // description is used. When both are empty the text is left unchanged.
                    if (SdkRenderUtil.isNotEmpty((String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getTitle", "()Ljava/lang/String;"))) {
                        if (templateId == 1 || templateId == 5) {
                            // Templates 1 and 5 append a suffix from the bridge config for this
                            // slot, falling back to the default given here. For example, title "T"
                            // plus the default suffix becomes "T 赞助正版章节".
                            String suffix = (String) ReflectInvoker.callInterfaceMethod(RenderBridge.getSdkBridge(), new Object[]{(String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getSlotKey", "()Ljava/lang/String;"), titleSuffixKey, " 赞助正版章节"}, "com.elravo.api.ISdkBridge", "getSdkConfigFromBridge", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
                            text = getTitle() + suffix;
                        } else {
                            text = getTitle();
                        }
                    } else if (SdkRenderUtil.isNotEmpty((String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getDescription", "()Ljava/lang/String;"))) {
                        text = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getDescription", "()Ljava/lang/String;");
                    }
                    if (text != null) {
                        title.setText(text);
                    }
                    String slotKey = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getSlotKey", "()Ljava/lang/String;");
                    // Marquee scrolling is enabled per slot key, independently of which text was
                    // chosen.
                    if (SdkRenderUtil.enableMarquee(slotKey)) {
                        SdkRenderUtil.setMarquee(title);
                    }
                    break;
                case 603:
                    TextView description = (TextView) view;
                    // getDescription() may return the title instead of the description; see that
                    // method for the swap rules.
                    description.setText(getDescription());
                    break;
                case 612:
                    // Without live info this view is left as inflated.
                    if (liveInfo == null) {
                        break;
                    }
                    TextView fansTxt = (TextView) view;
                    int fans = (int) ReflectInvoker.callMethod(liveInfo, new Object[0], "com.elravo.common.LiveInfo", "getFollowerCount", "()I");
                    String fansCount = String.valueOf(fans);
                    // Integer division truncates. For example, 25000 followers show as "2W", 19999
                    // as "1W", and exactly 10000 stays "10000" because the test is strictly
                    // greater.
                    if (fans > countThreshold) {
                        fansCount = fans / countThreshold + "W";
                    }
                    int heat = (int) ReflectInvoker.callMethod(liveInfo, new Object[0], "com.elravo.common.LiveInfo", "getWatchCount", "()I");
                    String watchCount = String.valueOf(heat);
                    if (heat > countThreshold) {
                        watchCount = heat / countThreshold + "W";
                    }
                    String content = "";
                    // Templates that show only the watch count use "<n>人正在观看" when the count is
                    // positive. Otherwise the text combines followers and watchers, or shows
                    // whichever is positive. When neither is positive the string stays empty and
                    // the view is left untouched.
                    if (SdkRenderUtil.isOnlyShowWatchOut(templateId) && heat > 0) {
                        content = String.format("%s人正在观看", watchCount);
                    } else if (fans > 0 && heat > 0) {
                        content = String.format("粉丝%s·观看%s", fansCount, watchCount);
                    } else if (fans > 0) {
                        content = String.format("粉丝%s", fansCount);
                    } else if (heat > 0) {
                        content = String.format("观看%s", watchCount);
                    }
                    if (!TextUtils.isEmpty(content)) {
                        SpannableString spanContent = new SpannableString(content);
                        // The colour span covers the first watchCount.length() characters of the
                        // content. For "3W人正在观看" that is exactly "3W". In the other formats it
                        // starts at the beginning of the label.
                        if (SdkRenderUtil.isSpanWatchOutColor(templateId)) {
                            spanContent.setSpan(new ForegroundColorSpan(Color.parseColor("#ed6d46")), 0, watchCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 需要变色的位置
                        }
                        fansTxt.setText(spanContent);
                    }
                    break;
                case 613:
                    showCouponView(view);
                    break;
                case 614:
                    String showTxt = "";
                    TextView randomTxt = (TextView) view;
                    // Without template parameters or an expand block the view is hidden. getExpand
                    // is called again for the value actually used.
                    if (templateParameter != null && (TemplateExpand) ReflectInvoker.callMethod(templateParameter, new Object[0], "com.elravo.api.bean.TemplateParameter", "getExpand", "()Lcom/elravo/api/bean/TemplateExpand;") != null) {
                        TemplateExpand randomExpand = (TemplateExpand) ReflectInvoker.callMethod(templateParameter, new Object[0], "com.elravo.api.bean.TemplateParameter", "getExpand", "()Lcom/elravo/api/bean/TemplateExpand;");
                        // Random display values are cached per asset id, so rebinding the same ad
                        // shows the same numbers instead of new ones.
                        RandomExpandValues cache = (RandomExpandValues) RenderCache.getInstance().get(assetId);
                        if (cache == null) {
                            cache = new RandomExpandValues(randomExpand);
                            RenderCache.getInstance().put(assetId, cache);
                        }
                        boolean isApp = (boolean) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "isAppAd", "()Z");
                        // App ads fill ${star_rate}, ${download_count} and ${reader_count} in the
                        // download template. Other ads fill ${click_count} in the no-download
                        // template. A missing or empty template leaves showTxt empty, and the view
                        // is hidden.
                        if (isApp) {
                            String tempShowTxt = (String) ReflectInvoker.callMethod(randomExpand, new Object[0], "com.elravo.api.bean.TemplateExpand", "getAdInterDownload", "()Ljava/lang/String;");
                            if (SdkRenderUtil.isNotEmpty(tempShowTxt)) {
                                showTxt = tempShowTxt.replace("${star_rate}", cache.starRate).replace("${download_count}", cache.downloadCount).replace("${reader_count}", cache.readerCount);
                            }
                        } else {
                            String tempShowTxt = (String) ReflectInvoker.callMethod(randomExpand, new Object[0], "com.elravo.api.bean.TemplateExpand", "getAdInterNoDownload", "()Ljava/lang/String;");
                            if (SdkRenderUtil.isNotEmpty(tempShowTxt)) {
                                showTxt = tempShowTxt.replace("${click_count}", cache.clickCount);
                            }
                        }
                        if (SdkRenderUtil.isNotEmpty(showTxt)) {
                            randomTxt.setText(showTxt);
                        } else {
                            randomTxt.setVisibility(View.GONE);
                        }
                    } else {
                        randomTxt.setVisibility(View.GONE);
                    }
                    break;
                case 620:
                    if (apkInfo != null) {
                        TextView tvVersion = (TextView) view;
                        // In download mode (template 3 with download info) the label prefixes are
                        // shorter or empty. When download info is absent, this and the following
                        // fields become INVISIBLE, which keeps their layout space.
                        tvVersion.setText((isDownloadMode() ? "版本" : "版本:") + (String) ReflectInvoker.getField(apkInfo, "com.elravo.api.DownloadApkInfo", "versionName", "Ljava/lang/String;"));
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 623:
                    if (apkInfo != null) {
                        TextView tvAuthor = (TextView) view;
                        tvAuthor.setText((isDownloadMode() ? "" : "开发者:") + (String) ReflectInvoker.getField(apkInfo, "com.elravo.api.DownloadApkInfo", "authorName", "Ljava/lang/String;"));
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 624:
                    if (apkInfo != null) {
                        TextView tvName = (TextView) view;
                        tvName.setText((isDownloadMode() ? "" : "软件名称:") + (String) ReflectInvoker.getField(apkInfo, "com.elravo.api.DownloadApkInfo", "appName", "Ljava/lang/String;"));
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 621:
                    if (apkInfo != null) {
                        TextView tvPrivacy = (TextView) view;
                        // Opens the privacy URL with no inline HTML. The field is read at click
                        // time, not at bind time.
                        tvPrivacy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openWebPage(view.getContext(), "隐私协议", (String) ReflectInvoker.getField(apkInfo, "com.elravo.api.DownloadApkInfo", "privacyAgreementUrl", "Ljava/lang/String;"), null);
                            }
                        });
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 626:
                    if (apkInfo != null) {
                        TextView tvFunction = (TextView) view;
                        tvFunction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openWebPage(view.getContext(), "产品功能", (String) ReflectInvoker.getField(apkInfo, "com.elravo.api.DownloadApkInfo", "functionDescUrl", "Ljava/lang/String;"), null);
                            }
                        });
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 622:
                    if (apkInfo != null) {
                        TextView tvAuthority = (TextView) view;
                        tvAuthority.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String permissionHtmlStr = null;
                                // Inline HTML is built only when permissionUrl is empty and the
                                // description list is non-null and non-empty. Otherwise null is
                                // passed and the URL alone is used.
                                if (SdkRenderUtil.isEmpty((String) ReflectInvoker.getField(apkInfo, "com.elravo.api.DownloadApkInfo", "permissionUrl", "Ljava/lang/String;")) && (List<String>) ReflectInvoker.getField(apkInfo, "com.elravo.api.DownloadApkInfo", "permissionDescriptions", "Ljava/util/List;") != null && ((List<String>) ReflectInvoker.getField(apkInfo, "com.elravo.api.DownloadApkInfo", "permissionDescriptions", "Ljava/util/List;")).size() > 0) {
                                    StringBuffer permissionBuffer = new StringBuffer();
                                    int num = 0;
                                    Iterator iterator = ((List<String>) ReflectInvoker.getField(apkInfo, "com.elravo.api.DownloadApkInfo", "permissionDescriptions", "Ljava/util/List;")).iterator();
                                    while (iterator.hasNext()) {
                                        String permissionStr = (String) iterator.next();
                                        // Entries are numbered from 1. For example, ["A", "B"]
                                        // becomes "<p>1.A</p><p>2.B</p>", which is then placed
                                        // inside a UTF-8 HTML body with black, 34px text.
                                        permissionBuffer.append("<p>").append(++num).append(".").append(permissionStr).append("</p>");
                                    }
                                    permissionHtmlStr = (new StringBuffer("<html><head><meta http-equiv='content-type' content='text/html; charset=utf-8'><meta charset='utf-8'  content='1'></head><body style='color: black;font-size:34px;'><p></p>").append(permissionBuffer).append("</body></html>")).toString();
                                }
                                openWebPage(view.getContext(), "权限协议", (String) ReflectInvoker.getField(apkInfo, "com.elravo.api.DownloadApkInfo", "permissionUrl", "Ljava/lang/String;"), permissionHtmlStr);
                            }
                        });
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                    break;
            }

            // Runs for every handled and unhandled id except 609, which returned early.
            if (!rootViewClickable) {
                attachView(view);
            }

        }

        /**
         * Hides the view when there is no live info or no coupon. Templates 3, 6 and 14 fill and
         * schedule the panel only when the coupon is open; an unopened coupon leaves the view's
         * visibility unchanged. Other templates show the coupon content and a start~end validity
         * range at once.
         */
        private void showCouponView(View view) {
            boolean hasCoupon = liveInfo != null && (boolean) ReflectInvoker.callMethod(liveInfo, new Object[0], "com.elravo.common.LiveInfo", "isHasCoupon", "()Z");
            if (!hasCoupon) {
                view.setVisibility(View.GONE);
            } else {
                TextView tvPrice = view.findViewById(LayoutResolver.getResourceId("noah_tv_stencil_native_voucher_price"));
                TextView tvTime = view.findViewById(LayoutResolver.getResourceId("noah_tv_stencil_native_voucher_time"));
                if (templateId == 3 || templateId == 6 || templateId == 14) {
                    boolean hasOpenCoupon = (boolean) ReflectInvoker.callMethod(liveInfo, new Object[0], "com.elravo.common.LiveInfo", "isCouponOpen", "()Z");
                    if (hasOpenCoupon) {
                        if (tvPrice != null) {
                            tvPrice.setText((String) ReflectInvoker.callMethod(liveInfo, new Object[0], "com.elravo.common.LiveInfo", "getCouponContentForBanner", "()Ljava/lang/String;"));
                        }
                        TextView tvPriceTotal = view.findViewById(LayoutResolver.getResourceId("noah_tv_stencil_native_voucher_price_total"));
                        if (tvPriceTotal != null) {
                            // The amount is formatted with the default locale as an integer
                            // followed by "¥". For example, 20 becomes "20¥".
                            tvPriceTotal.setText(String.format(Locale.getDefault(), "%d¥", (int) ReflectInvoker.callMethod(liveInfo, new Object[0], "com.elravo.common.LiveInfo", "getAmount", "()I")));
                        }
                        if (tvTime != null) {
                            tvTime.setText(String.format("有效期至：%s", (String) ReflectInvoker.callMethod(liveInfo, new Object[0], "com.elravo.common.LiveInfo", "getExpireTime", "()Ljava/lang/String;")));
                        }
                        TextView tvSource = view.findViewById(LayoutResolver.getResourceId("noah_stencil_native_coupon_source"));
                        if (tvSource != null) {
                            String moreInfo;
                            // Uses the same source-name rule as view ids 610 and 625, applied to
                            // the coupon panel's own source label.
                            if (SdkRenderUtil.isNotEmpty((String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getAdChineseName", "()Ljava/lang/String;"))) {
                                moreInfo = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getAdChineseName", "()Ljava/lang/String;");
                            } else {
                                moreInfo = "汇川";
                            }
                            if (SdkRenderUtil.isShortSource(templateId)) {
                                tvSource.setText(moreInfo + "广告");
                            } else {
                                tvSource.setText("广告来源: " + moreInfo);
                            }
                        }
                        // 优惠券最后显示
                        scheduleCouponShow(view);
                    }
                } else {
                    if (tvPrice != null) {
                        tvPrice.setText((String) ReflectInvoker.callMethod(liveInfo, new Object[0], "com.elravo.common.LiveInfo", "getCouponContent", "()Ljava/lang/String;"));
                    }
                    if (tvTime != null) {
                        String startTime = (String) ReflectInvoker.callMethod(liveInfo, new Object[0], "com.elravo.common.LiveInfo", "getStartTime", "()Ljava/lang/String;");
                        String endTime = (String) ReflectInvoker.callMethod(liveInfo, new Object[0], "com.elravo.common.LiveInfo", "getExpireTime", "()Ljava/lang/String;");
                        tvTime.setText(String.format("有效期：%s~%s", startTime, endTime));
                    }
                    // Non-voucher templates show the coupon immediately, with no delayed swap.
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Posts a delayed swap on the render's root view, with the delay in milliseconds from
         * getCouponStartShowTime. The Runnable is built on the first call and holds the view
         * passed then. Each later call removes the pending post and reposts it, so only one swap
         * is pending at a time.
         */
        private void scheduleCouponShow(View couponView) {
            if (couponRunnable == null) {
                couponRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (couponView != null) {
                            couponView.setVisibility(View.VISIBLE);
                            View contentView = getRootView().findViewById(LayoutResolver.getResourceId("noah_sdk_content_layout"));
                            if (contentView != null) {
                                // INVISIBLE rather than GONE, so the content area keeps its space
                                // while the coupon panel shows.
                                contentView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                };
            } else {
                getRootView().removeCallbacks(couponRunnable);
            }
            getRootView().postDelayed(couponRunnable, (long) ReflectInvoker.callMethod(liveInfo, new Object[0], "com.elravo.common.LiveInfo", "getCouponStartShowTime", "()J"));
        }

        /**
         * Without both title-longer switches, an empty description falls back to the title. With
         * both switches on, template 1 shows the title here when the title is longer, and other
         * templates show the title when it is not. In all other cases the raw description is
         * returned, even if empty.
         */
        private String getDescription() {
            String description = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getDescription", "()Ljava/lang/String;");
            if (titleLongerEnabled && enableTitleLonger) {
                if (SdkRenderUtil.isTitleLonger(mAssets)) {
                    if (templateId == 1) {
                        description = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getTitle", "()Ljava/lang/String;");
                    }
                } else if (templateId != 1) {
                    description = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getTitle", "()Ljava/lang/String;");
                }
            } else {
                if (SdkRenderUtil.isEmpty(description)) {
                    description = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getTitle", "()Ljava/lang/String;");
                }
            }
            return description;
        }

        /**
         * Mirrors getDescription, so whenever one swaps the other swaps too. For example, with
         * both switches on and template 1 with a longer title, the title view shows the
         * description and the description view shows the title. No fallback is applied when the
         * title is empty.
         */
        private String getTitle() {
            String title = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getTitle", "()Ljava/lang/String;");
            if (titleLongerEnabled && enableTitleLonger) {
                if (SdkRenderUtil.isTitleLonger(mAssets)) {
                    if (templateId == 1) {
                        title = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getDescription", "()Ljava/lang/String;");
                    }
                } else if (templateId != 1) {
                    title = (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getDescription", "()Ljava/lang/String;");
                }
            }
            return title;
        }

        /**
         * Returns the asset's slot key, not a description text.
         */
        @Override
        public String getDescription2() {
            return (String) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getSlotKey", "()Ljava/lang/String;");
        }

        /**
         * Shares the rule of isAutoPlay: template 3 with download info present.
         */
        private boolean isDownloadMode() {
            return isAutoPlay();
        }

        /**
         * Returns the request's needRegistView flag read at construction.
         */
        @Override
        public boolean isVideo() {
            return needRegisterView;
        }

        /**
         * Returns the template id stored in the style bean, read reflectively on each call.
         */
        @Override
        public int getBannerType() {
            return (int) ReflectInvoker.callMethod(styleBean, new Object[0], "com.elravo.api.bean.TemplateStyleBean", "getTemplateId", "()I");
        }

        /**
         * Returns the replacement call-to-action view from the request, which may be null.
         */
        @Override
        public View getMediaView() {
            return ctaView;
        }

        /**
         * Forwards the state to the assets' setCoverAnimStyle.
         */
        @Override
        public void setVisibilityState(int state) {
            ReflectInvoker.callVoidMethod(mAssets, new Object[]{state}, "com.elravo.common.INativeAssets", "setCoverAnimStyle", "(I)V");
        }

        /**
         * Forwards the state to the assets' setCtaAnimStyle.
         */
        @Override
        public void setCloseState(int state) {
            ReflectInvoker.callVoidMethod(mAssets, new Object[]{state}, "com.elravo.common.INativeAssets", "setCtaAnimStyle", "(I)V");
        }

        @Override
        public int getAdnId() {
            return (int) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getAdnId", "()I");
        }

        @Override
        public int getCreateType() {
            return (int) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getCreateType", "()I");
        }

        /**
         * Returns the assets' openSdkSlideTouch result.
         */
        @Override
        public boolean isClickable() {
            return (boolean) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "openSdkSlideTouch", "()Z");
        }

        /**
         * Returns the assets' business-widget image, not getIcon.
         */
        @Override
        public Image getIcon() {
            return (Image) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getBusinessWidget", "()Lcom/elravo/common/Image;");
        }

        /**
         * True when the asset has no icon image or the icon's URL is empty. getIcon is called
         * twice, once for each check.
         */
        @Override
        public boolean isShowClose() {
            return (Image) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getIcon", "()Lcom/elravo/common/Image;") == null || SdkRenderUtil.isEmpty((String) ReflectInvoker.callMethod((Image) ReflectInvoker.callInterfaceMethod(mAssets, new Object[0], "com.elravo.common.INativeAssets", "getIcon", "()Lcom/elravo/common/Image;"), new Object[0], "com.elravo.common.Image", "getUrl", "()Ljava/lang/String;"));
        }

        /**
         * True only for template 3 with download info; the download-info labels use this through
         * isDownloadMode.
         */
        @Override
        public boolean isAutoPlay() {
            return templateId == 3 && apkInfo != null;
        }
    }
}
