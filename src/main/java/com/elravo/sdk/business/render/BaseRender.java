package com.elravo.sdk.business.render;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A rendered template: its root view (optionally wrapped), its containers and the views that take clicks. */
public abstract class BaseRender {
    protected View rootView;
    protected FrameLayout wrapperView;
    protected ViewGroup layoutContainer;
    protected ViewGroup mediaContainer;
    protected View extraView;
    protected int templateId;
    protected final List<View> clickViews = new ArrayList<>();

    public View getRootView() {
        return rootView;
    }

    protected void attachView(View view) {
        if (view != null && !clickViews.contains(view)) {
            clickViews.add(view);
        }
    }

    public void bindView(boolean supportDarkMode, String adnName, View view, int mode) {
    }

    public void onStateChanged(boolean isForeground, String scene, View containerView, int resultPriority) {
    }
}
