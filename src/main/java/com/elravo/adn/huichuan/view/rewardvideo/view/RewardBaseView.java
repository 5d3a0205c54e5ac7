package com.elravo.adn.huichuan.view.rewardvideo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.ui.NoahSoundSwitchButton;

/** Base of the full-screen reward templates: inflates the template, counts down to completion, routes clicks. */
public abstract class RewardBaseView extends FrameLayout implements View.OnClickListener {

    protected RewardAdHolder ad;
    protected RewardAdContext adSlot;
    protected ViewGroup contentContainer;
    protected NoahSoundSwitchButton videoView;
    protected View.OnClickListener adClickListener;
    private final Runnable completeRunnable = this::onAdComplete;

    public RewardBaseView(Context context, RewardAdHolder rewardAdHolder, RewardAdContext rewardAdContext, View adView) {
        super(context);
        initView(context, rewardAdHolder, rewardAdContext, adView);
    }

    protected void initView(Context context, RewardAdHolder rewardAdHolder, RewardAdContext rewardAdContext, View adView) {
        this.ad = rewardAdHolder;
        this.adSlot = rewardAdContext;
        LayoutInflater.from(context).inflate(getLayoutId(context), this);
        videoView = new NoahSoundSwitchButton(context);
    }

    public abstract AdErrorCode checkDataReady();

    protected abstract int getLayoutId(Context context);

    public void setAdClickListener(View.OnClickListener listener) {
        this.adClickListener = listener;
    }

    protected void startCountDown(long millis) {
        ThreadManager.removeRunnable(completeRunnable);
        ThreadManager.postDelayed(2, completeRunnable, millis);
    }

    protected void stopCountDown() {
        ThreadManager.removeRunnable(completeRunnable);
    }

    public void onAdComplete() {
    }

    protected void onShow() {
        setVisibility(VISIBLE);
    }

    protected void onStart() {
    }

    protected void onFocusChanged(boolean focused) {
    }

    protected void performAdClick(int clickType, View view, boolean fromUser, String adId) {
        if (adClickListener != null) {
            adClickListener.onClick(view);
        }
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    protected boolean handleClick(View v) {
        performAdClick(0, v, true, ad != null ? ad.getAdId() : null);
        return true;
    }

    protected boolean getForceShowSpilt() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        onFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }
}
