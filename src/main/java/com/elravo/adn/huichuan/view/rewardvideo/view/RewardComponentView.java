package com.elravo.adn.huichuan.view.rewardvideo.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardComponentBean;
import com.elravo.sdk.ui.dialog.ComponentDialog;
import com.elravo.sdk.ui.dialog.DialogFactory;

/** Base of the overlay components shown over a reward video; the runnables show/hide it on the main thread. */
public abstract class RewardComponentView extends FrameLayout implements View.OnClickListener {

    public interface ComponentListener {
        default void onComponentClick(View view, RewardComponentBean bean) {}

        default void onComponentShow(RewardComponentBean bean) {}

        default void onComponentHide(RewardComponentBean bean) {}

        default void onComponentReward(RewardComponentBean bean) {}

        default void onRewardVerify(RewardComponentBean bean) {}

        default void onStateChanged(RewardComponentBean bean) {}

        default void onCloseClicked(RewardComponentBean bean) {}

        default void onAction(View view, RewardComponentBean bean) {}

        default void onCollapsed(RewardComponentBean bean) {}

        default void onRewarded(RewardComponentBean bean) {}
    }

    protected ComponentListener componentListener;
    protected ComponentListener listener;
    protected RewardComponentBean componentData;
    protected final Runnable showRunnable = this::show;
    protected final Runnable startRunnable = this::show;
    protected final Runnable hideRunnable = this::hide;
    protected final Runnable durationRunnable = this::hide;
    protected final Runnable countDownRunnable = this::hide;

    public RewardComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComponentListener(ComponentListener listener) {
        this.componentListener = listener;
        this.listener = listener;
    }

    public abstract void show();

    public abstract void hide();

    @Override
    public void onClick(View v) {
    }

    public void bindData(RewardComponentBean bean) {
        this.componentData = bean;
    }

    public void onBindData(RewardComponentBean bean) {
        bindData(bean);
    }

    public void setComponentData(RewardComponentBean bean) {
        onBindData(bean);
    }

    public void onRewarded() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onAdClicked() {
    }

    public boolean needLifecycleCallback() {
        return false;
    }

    public void onPlayEnd() {
    }

    public void onPlayComplete() {
        onPlayEnd();
    }

    public void onProgressUpdate(int progressState, int progressValue) {
    }

    public void onDownloadProgress(int status, int progress) {
        onProgressUpdate(status, progress);
    }

    public ComponentDialog createCloseDialog(Activity activity, DialogFactory.DialogListener dialogListener) {
        return null;
    }

    public ComponentDialog createRetainDialog(Activity activity, DialogFactory.DialogListener dialogListener) {
        return createCloseDialog(activity, dialogListener);
    }

    public boolean shouldShowRetainDialog() {
        return false;
    }

    public boolean isInteractionActive() {
        return getVisibility() == VISIBLE;
    }

    public boolean handleAction(int actionType) {
        return false;
    }

    public boolean supportsReward() {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }
}
