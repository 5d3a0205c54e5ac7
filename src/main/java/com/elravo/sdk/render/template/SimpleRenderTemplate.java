/*
 * Simple template whose content view is just the container given at bind time, so getContentView
 * returns null until bind runs.
 */
package com.elravo.sdk.render.template;

import android.content.Context;
import android.view.View;

import com.elravo.sdk.render.data.NoahRenderBean;

import java.util.List;

/**
 * Simple 的模板类
 */
public class SimpleRenderTemplate extends BaseRenderTemplate {

    public SimpleRenderTemplate(Context context, List<NoahRenderBean.ComponentsDTO> list) {
        super(context, list);
    }

    @Override
    public View getContentView() {
        return container;
    }

}
