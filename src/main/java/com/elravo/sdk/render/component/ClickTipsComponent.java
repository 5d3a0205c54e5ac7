/*
 * Shows a full-screen overlay component with id 7, inflated from a layout resource and kept GONE
 * until the base class shows it. Taps on the click-tips view go to the inherited listener together
 * with the inherited componentBean. When shown, an exposure check on the CTA view is queued; on
 * hide, any animation on that view is stopped before the base hide runs.
 */
package com.elravo.sdk.render.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.ViewExposureUtils;

public class ClickTipsComponent extends BaseRenderComponent implements View.OnClickListener {

    private final View clickTipsView;
    private final View ctaView;

    public ClickTipsComponent(Context context) {
        super(context);
        // Inflates into this view itself, so the children below are found with this component's
        // own findViewById.
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId("noah_component_7"), this);

        clickTipsView = findViewById(ResourceUtil.getViewId("noah_click_tips"));
        // Only the click-tips view gets a listener; taps elsewhere in the layout are not handled
        // here.
        clickTipsView.setOnClickListener(this);
        ctaView = findViewById(ResourceUtil.getViewId("noah_reward_cta_click"));

        // Starts hidden; onShow and onHide are the hooks where this class reacts to visibility
        // changes made by the base class.
        setVisibility(GONE);
    }

    @Override
    public int getComponentId() {
        return 7;
    }

    @Override
    public void bindData(NoahRenderBean.ComponentsDTO data) {
        super.bindData(data);
        RunLog.i("NoahComponent7", "bindData " + data.toString());
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The exposure check is posted to the view's message queue instead of running inline, so
        // it happens after the work currently running on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                ViewExposureUtils.trackExposure(ctaView);
            }
        });
    }

    @Override
    protected void onHide() {
        if (ctaView != null) {
            // Stops any running animation on the CTA view before the base hide, so nothing keeps
            // animating on a hidden view.
            ctaView.clearAnimation();
        }
        super.onHide();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        RunLog.i("NoahComponent7", "onWindowFocusChanged " + hasWindowFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RunLog.i("NoahComponent7", "onAttachedToWindow");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        RunLog.i("NoahComponent7", "onVisibilityChanged "+visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        RunLog.i("NoahComponent7", "onWindowVisibilityChanged "+visibility);
    }

    @Override
    public FrameLayout.LayoutParams getComponentLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin comes from server config in dp and is 30 when the key is absent; the
        // status-bar height is added so the component starts below the status bar.
        int topMargin = SdkConfigContext.getAdContext().getServerConfig().getInt("noah_component_7_top_margin", 30);
        layoutParams.topMargin = ScreenUtils.dip2px(getContext(), topMargin) + ScreenUtils.getStatusBarHeight(getContext());
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when no listener is set; otherwise the tapped view and the inherited
        // componentBean are passed on.
        if (listener != null) {
            listener.onComponentClick(v, componentBean);
        }
    }

    @Override
    public View getContentView() {
        return ClickTipsComponent.this;
    }
}
