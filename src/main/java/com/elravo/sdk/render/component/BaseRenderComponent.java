package com.elravo.sdk.render.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.common.Params;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.ui.dialog.ComponentDialog;
import com.elravo.sdk.ui.dialog.DialogFactory;

/** A component of a dynamic render template: shown "start" ms after the template starts, hidden after "duration" ms. */
public abstract class BaseRenderComponent extends FrameLayout {
    protected ComponentListener listener;
    /** The hint text of the text components (null for the others). */
    protected TextView textView;
    protected NoahRenderBean.ComponentsDTO componentBean;
    protected final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (canHide()) {
                setVisibility(GONE);
                onHide();
            }
        }
    };
    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(VISIBLE);
            onShow();
            if (componentBean != null && componentBean.duration > 0) {
                hide(componentBean.duration);
            }
        }
    };

    public BaseRenderComponent(Context context) {
        super(context);
    }

    /** A text component: a white centred hint, hidden until the template shows it. */
    protected BaseRenderComponent(Context context, String text) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public abstract int getComponentId();

    public View getContentView() {
        return this;
    }

    /** Full width, at the template's gravity (bottom centre by default). */
    public FrameLayout.LayoutParams getComponentLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                componentBean != null && componentBean.gravity != 0 ? componentBean.gravity : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** Taps on [view] are reported to the listener as clicks of this component. */
    protected void reportClicks(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComponentClick(v, componentBean);
                }
            }
        });
    }

    public void setListener(ComponentListener listener) {
        this.listener = listener;
    }

    public void bindData(NoahRenderBean.ComponentsDTO data) {
        componentBean = data;
    }

    public boolean isGone() {
        return componentBean != null && componentBean.visible == 0 && getVisibility() == GONE;
    }

    public void handleEvent(String event, Params params) {
        if ("onStart".equals(event)) {
            ThreadManager.removeRunnable(showTask);
            ThreadManager.postDelayed(2, showTask, componentBean != null ? Math.max(0, componentBean.start) : 0);
        } else if ("onStop".equals(event) || "onComplete".equals(event)) {
            hide(0);
        }
    }

    public void hide(long delayMs) {
        ThreadManager.removeRunnable(hideTask);
        ThreadManager.postDelayed(2, hideTask, delayMs);
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected boolean canHide() {
        return true;
    }

    public void onRewardEvent() {
    }

    public void onRewardAdClick() {
    }

    public void onSizeChanged(int width, int height) {
    }

    public boolean canClose() {
        return false;
    }

    public boolean onCloseRequested() {
        return false;
    }

    public ComponentDialog createDialog(Activity activity, DialogFactory.DialogListener listener) {
        return null;
    }

    public boolean isInterceptKey(int keyCode) {
        return false;
    }

    public void onResume() {
    }

    public void onStop() {
    }

    @Override
    protected void onDetachedFromWindow() {
        ThreadManager.removeRunnable(showTask);
        ThreadManager.removeRunnable(hideTask);
        super.onDetachedFromWindow();
    }
}
