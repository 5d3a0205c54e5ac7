package com.elravo.sdk.render.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.elravo.common.Params;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.ui.dialog.ComponentDialog;
import com.elravo.sdk.ui.dialog.DialogFactory;

/** A component of a dynamic render template: shown "start" ms after the template starts, hidden after "duration" ms. */
public abstract class BaseRenderComponent extends FrameLayout {
    protected ComponentListener listener;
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

    public abstract int getComponentId();

    public abstract View getContentView();

    public FrameLayout.LayoutParams getComponentLayoutParams() {
        return null;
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
