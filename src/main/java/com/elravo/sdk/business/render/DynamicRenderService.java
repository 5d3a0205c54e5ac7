package com.elravo.sdk.business.render;

import android.content.Context;

import com.elravo.api.IDynamicRenderService;
import com.elravo.api.INativeAdImageLayout;
import com.elravo.api.ISdkBridge;
import com.elravo.api.SdkRenderRequestInfo;
import com.elravo.common.Image;
import com.elravo.sdk.business.render.view.ImageGroupLayout;
import com.elravo.sdk.iso.ReflectInvoker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** The render service the core instantiates by name: template matching and image-group layouts. */
public class DynamicRenderService implements IDynamicRenderService {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void init(Context ctx, ISdkBridge bridge) {
        context = ctx != null ? ctx.getApplicationContext() : null;
        RenderBridge.setSdkBridge(bridge);
    }

    @Override
    public JSONObject findMatchTemplate(JSONArray templates, int templateId) {
        if (templates == null) {
            return null;
        }
        for (int i = 0; i < templates.length(); i++) {
            JSONObject t = templates.optJSONObject(i);
            if (t != null && t.optInt("template_id", t.optInt("templateId", -1)) == templateId) {
                return t;
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public INativeAdImageLayout createAdImageLayout(SdkRenderRequestInfo info) {
        List<Image> images = (List<Image>) ReflectInvoker.getField(info, "com.elravo.api.SdkRenderRequestInfo", "images", "Ljava/util/List;");
        return new ImageGroupLayout(context, images, -1, -1);
    }
}
