package com.elravo.sdk.business.render;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elravo.api.bean.TemplateStyleBean;
import com.elravo.sdk.business.render.delegate.RenderDelegate;

/** Binds a template's tagged views (tag = IViewTag id) to the ad and switches its day/night colors. */
public class RenderStyleHelper {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void applyStyle(TemplateStyleBean styleBean, View rootView, RenderDelegate delegate) {
        if (rootView == null || delegate == null) {
            return;
        }
        Object tag = rootView.getTag();
        if (tag instanceof Integer) {
            delegate.onViewBound((Integer) tag, rootView, null);
        } else if (tag instanceof String && ((String) tag).matches("\\d+")) {
            delegate.onViewBound(Integer.parseInt((String) tag), rootView, null);
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(styleBean, group.getChildAt(i), delegate);
            }
        }
    }

    /** Night mode (mode 1): dark background, light texts. */
    public static void bindTemplateView(String adnName, int templateId, TemplateStyleBean styleBean, View view, int mode) {
        boolean night = mode == 1;
        view.setBackgroundColor(night ? Color.parseColor("#1F1F1F") : Color.WHITE);
        setTextColors(view, night ? Color.parseColor("#A6A6A6") : Color.parseColor("#333333"));
    }

    public static void unbindTemplateView(TemplateStyleBean styleBean, View view) {
        view.setBackgroundColor(Color.TRANSPARENT);
        setTextColors(view, Color.parseColor("#333333"));
    }

    private static void setTextColors(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextColors(group.getChildAt(i), color);
            }
        }
    }
}
