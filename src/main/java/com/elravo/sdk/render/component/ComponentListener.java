package com.elravo.sdk.render.component;

import android.view.View;

import com.elravo.sdk.render.data.NoahRenderBean;

/** Events of the render components to their template's owner. */
public interface ComponentListener {
    void onComponentClick(View view, NoahRenderBean.ComponentsDTO component);

    void onRewardSent(NoahRenderBean.ComponentsDTO component);
}
