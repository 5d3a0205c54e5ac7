/*
 * Chooses and inflates the layout for a server-sent template style. The template id is read from
 * the style bean by reflection in the constructor and then mapped to a layout resource name.
 * createRender hands this container to a TemplateRender. createView inflates the chosen layout
 * with an inflater obtained from the SDK bridge.
 */
package com.elravo.sdk.business.render.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elravo.api.DownloadApkInfo;
import com.elravo.api.SdkRenderRequestInfo;
import com.elravo.api.bean.TemplateStyleBean;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.render.BaseRender;
import com.elravo.sdk.business.render.LayoutResolver;
import com.elravo.sdk.business.render.RenderBridge;
import com.elravo.sdk.business.render.template.TemplateRender;
import com.elravo.sdk.iso.ReflectInvoker;

public class TemplateContainer {

    private TemplateStyleBean templateStyle;
    private int templateId;
    /**
     * Set only by the constructor's isDownload flag. It matters only for template 3.
     */
    private boolean apkMode = false;

    public TemplateContainer(TemplateStyleBean style, boolean isDownload) {
        this.apkMode = isDownload;
        // Read once here through a reflective call. Later changes to the bean's id do not affect
        // layout choice.
        templateId = (Integer) ReflectInvoker.invokeVirtual(style, new Object[0], "com.elravo.api.bean.TemplateStyleBean", "getTemplateId", "()I");
        templateStyle = style;
    }

    public int getTemplateId() {
        return templateId;
    }

    /**
     * Ids not listed below, such as 1 or 4, fall back to the native ad layout. Only template 3 has
     * two variants, chosen by apkMode. Example: id 12 picks the tv2 native layout whatever apkMode
     * is.
     */
    protected int getLayoutId(Context context) {
        String customResName = "noah_sdk_template_native_ad_layout";
        if (templateId == 3) {
            customResName = apkMode ? "noah_sdk_template_banner_apk_layout" : "noah_sdk_template_banner_ad_layout";
        } else if (templateId == 16) {
            customResName = "noah_sdk_template_mt_banner_ad_layout";
        } else if (templateId == 17) {
            customResName = "noah_sdk_template_three_combine_layout";
        } else if (templateId == 5) {
            customResName = "noah_sdk_template_native_app_info_ad_layout";
        } else if (templateId == 6) {
            customResName = "noah_sdk_template_banner_three_ad_layout";
        } else if (templateId == 9) {
            customResName = "noah_sdk_template_native_live_layout";
        } else if (templateId == 10) {
            customResName = "noah_sdk_template_native_bubble_layout";
        } else if (templateId == 11) {
            customResName = "noah_sdk_template_native_ad_tv1_layout";
        } else if (templateId == 12) {
            customResName = "noah_sdk_template_native_ad_tv2_layout";
        } else if (templateId == 13) {
            customResName = "noah_sdk_template_native_live_tv_layout";
        } else if (templateId == 14) {
            customResName = "noah_sdk_template_banner_live_layout";
        } else if (templateId == 15) {
            customResName = "noah_sdk_template_rect_shape";
        }

        RunLog.d("SdkInsideTemplateStyle", "使用渲染模版 template id :" + customResName);
        // The chosen name is turned into a resource id through LayoutResolver. The Context
        // argument is not used for this lookup.
        return LayoutResolver.getLayoutId(customResName);
    }

    public BaseRender createRender(SdkRenderRequestInfo requestInfo, DownloadApkInfo downloadInfo) {
        // Passes this container, so the render can read the style and template id kept here.
        return new TemplateRender(this, requestInfo, downloadInfo);
    }

    public TemplateStyleBean getTemplateStyle() {
        return templateStyle;
    }

    public View createView(Context context) {
        Object bridge = RenderBridge.getSdkBridge();
        // The inflater comes from the SDK bridge interface through reflection, not from
        // LayoutInflater.from.
        LayoutInflater inflater = (LayoutInflater) ReflectInvoker.invokeInterface(bridge, new Object[]{context}, "com.elravo.api.ISdkBridge", "openLayoutInflater", "(Landroid/content/Context;)Landroid/view/LayoutInflater;");
        // Inflated with a null root, so the view has no parent and no layout params from one. The
        // caller must attach it.
        return inflater.inflate(getLayoutId(context), null);
    }
}
