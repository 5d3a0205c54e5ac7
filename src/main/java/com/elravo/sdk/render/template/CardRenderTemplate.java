/*
 * Card template that adds nothing to the base behaviour: its content view is the container passed
 * to bind, and null before binding.
 */
package com.elravo.sdk.render.template;

import android.content.Context;
import android.view.View;

import com.elravo.sdk.render.data.NoahRenderBean;

import java.util.List;

public class CardRenderTemplate extends BaseRenderTemplate {
    public CardRenderTemplate(Context context, List<NoahRenderBean.ComponentsDTO> list) {
        super(context, list);
    }

    @Override
    public View getContentView() {
        return container;
    }
}
