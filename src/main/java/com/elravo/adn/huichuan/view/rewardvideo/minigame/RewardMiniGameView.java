/*
 * Hosts a reward ad whose content is a mini game built by a custom proxy, which is fetched by
 * reflection from the global config and surrounded by guide, loading and completion overlays.
 * initView binds the ad to the three overlays, asks the proxy to build the game inside
 * contentContainer with this view as its IRewardMiniGameCallback, and starts in the loading state.
 * checkDataReady validates the mini game data and starts the reward countdown; onAdComplete stops
 * it and shows the completion overlay. Sound goes to the same proxy through a process call, both
 * after the game starts and on every focus change.
 */
package com.elravo.adn.huichuan.view.rewardvideo.minigame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.adn.huichuan.api.HcSdkConfig;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.constant.AdTypeUtils2;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.utils.log.Log2;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.adn.huichuan.view.rewardvideo.view.RewardBaseView;
import com.elravo.api.customadn.reward.ICustomMiniGameProxy;
import com.elravo.api.customadn.reward.IRewardMiniGameCallback;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 纯小游戏的模板样式
 */
public class RewardMiniGameView extends RewardBaseView implements IRewardMiniGameCallback {

    private HcRewardMiniGameGuideView guideView;

    private HcRewardMiniGameLoadingView loadingView;

    private HcRewardMiniGameCompleteView completeView;

    /**
     * Derived from the slot config in setupMute; true means the game starts silent.
     */
    private boolean muted;

    /**
     * Guards startMiniGame so the show/start callbacks, guide slide-in and sound setup run at most
     * once.
     */
    private boolean started;

    public RewardMiniGameView(Context context, RewardAdHolder rewardAdHolder, RewardAdContext rewardAdContext, View adView) {
        super(context, rewardAdHolder, rewardAdContext, adView);
    }

    @Override
    protected void initView(Context context, RewardAdHolder rewardAdHolder, RewardAdContext rewardAdContext, View adView) {
        super.initView(context, rewardAdHolder, rewardAdContext, adView);
        contentContainer = (ViewGroup) findViewById(ResourceUtil.getId("noah_reward_mini_game_view_container"));
        guideView = findViewById(ResourceUtil.getId("noah_hc_reward_mini_game_guide"));
        guideView.bindAd((HCAd) ad, rewardAdContext);
        guideView.setOnClickListener(this);
        loadingView = findViewById(ResourceUtil.getId("noah_hc_reward_mini_game_loading"));
        loadingView.bindAd(ad);
        completeView = findViewById(ResourceUtil.getId("noah_hc_reward_mini_game_complete"));
        completeView.bindAd((HCAd) ad);
        // Finishing the completion overlay is reported as an ad click with code 304 on the
        // complete view; guide taps use code 305 in handleClick.
        completeView.setCompleteCallback(new HcRewardMiniGameCompleteView.CompleteCallback() {
            @Override
            public void onComplete() {
                performAdClick(304, completeView, true, ad.getAdId());
            }
        });
        // The proxy is looked up reflectively each time; when it is null no game view is requested
        // and only the overlays are set up.
        ICustomMiniGameProxy proxy = (ICustomMiniGameProxy) ReflectInvoker.invoke(AdContextBase.getGlobalConfig(), new Object[0],
                "com.elravo.api.GlobalConfig", "getCustomMiniGameProxy",
                "()Lcom/elravo/api/customadn/reward/ICustomMiniGameProxy;");
        if (proxy != null) {
            View minigameView = (View) ReflectInvoker.invokeWithArgs(proxy,
                    new Object[]{getContext(), contentContainer, rewardAdContext.getSlotKey(), rewardAdHolder.getAdId(), this},
                    "com.elravo.api.customadn.reward.ICustomMiniGameProxy", "initMiniGameView",
                    "(Landroid/content/Context;Landroid/view/ViewGroup;Ljava/lang/String;Ljava/lang/String;Lcom/elravo/api/customadn/reward/IRewardMiniGameCallback;)Landroid/view/View;");
        }
        // Start in state 1: loading visible, completion hidden.
        switchState(1);
    }

    /**
     * Returns null when ready, otherwise AD_DATA_INCOMPLETE for a missing ad, an ad without the
     * mini game flag, or empty mini game info. It starts the reward countdown only on success, so
     * the timer runs just for ads that passed every check.
     */
    @Override
    public AdErrorCode checkDataReady() {
        if (ad == null) {
            return AdErrorCode.AD_DATA_INCOMPLETE;
        }
        String adStyle = this.ad.getAdStyle();
        if (HcSdkConfig.DEBUG) {
            Log2.debug("HcRewardMiniGameView", "【HC】【HCRewardPicView】adStyle = " + adStyle + ",styleName = " + AdTypeUtils2.getTypeDescription(adStyle));
        }
        if (!ad.hasMiniGame()) {
            return AdErrorCode.AD_DATA_INCOMPLETE;
        }

        if (StringUtils2.isEmpty(ad.getMiniGameInfo())) {
            return AdErrorCode.AD_DATA_INCOMPLETE;
        }
        startCountDown(getCountDownTime());
        return null;
    }

    /**
     * Reads the reward time in seconds from the slot key noah_mini_game_rewardtime and returns
     * milliseconds; 30 is used when the slot has no config or no value, and e.g. 45 gives 45000.
     * The 1000L factor keeps the product in long arithmetic.
     */
    private long getCountDownTime() {
        int countDown = 30;
        if (adSlot.getConfig() != null) {
            countDown = adSlot.getConfig().getIntConfig(adSlot.getSlotKey(), "noah_mini_game_rewardtime", 30);
        }
        return countDown * 1000L;
    }

    @Override
    protected int getLayoutId(Context context) {
        return ResourceUtil.getLayoutId("noah_reward_mini_game_layout");
    }

    /**
     * Stops the countdown and moves to state 3, which hides the loading view and shows the
     * completion overlay.
     */
    @Override
    public void onAdComplete() {
        super.onAdComplete();
        stopCountDown();
        switchState(3);
    }

    /**
     * States: 1 loading, 2 game running with both overlays hidden, 3 complete. Any other value
     * changes no visibility.
     */
    private void switchState(int state) {
        switch (state) {
            // The game is started before the loading view is hidden; because startMiniGame checks
            // started, re-entering state 2 only toggles visibility.
            case 2:
                startMiniGame();
                loadingView.setVisibility(View.GONE);
                completeView.setVisibility(View.GONE);
                break;
            case 3:
                loadingView.setVisibility(View.GONE);
                completeView.setVisibility(View.VISIBLE);
                break;
            case 1:
                loadingView.setVisibility(View.VISIBLE);
                completeView.setVisibility(View.GONE);
                break;
        }
    }

    private void startMiniGame() {
        if (!started) {
            started = true;
            onShow();
            onStart();
            guideView.slideIn();
            setupMute();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        setSound(focused);
    }

    /**
     * Config value 1 (also the default) mutes and any other value unmutes. The video view default
     * is set at once, while the game proxy is told one second later, with !muted as the sound
     * flag.
     */
    private void setupMute() {
        int applaudMute = adSlot.getConfig().getIntConfig(adSlot.getSlotKey(), "reward_show_mini_game_mute", 1);
        muted = applaudMute == 1;
        videoView.setSoundDefaultMute(muted);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setSound(!muted);
            }
        }, 1000L);
    }

    /**
     * Static, so it reads no view state: it fetches the proxy again on each call and sends command
     * 2 with a map holding the boolean under the key "sound". With no proxy the call does nothing.
     */
    private static void setSound(boolean sound) {
        ICustomMiniGameProxy proxy = (ICustomMiniGameProxy) ReflectInvoker.invoke(AdContextBase.getGlobalConfig(), new Object[0],
                "com.elravo.api.GlobalConfig", "getCustomMiniGameProxy",
                "()Lcom/elravo/api/customadn/reward/ICustomMiniGameProxy;");
        if (proxy != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("sound", sound);
            ReflectInvoker.invokeVoid(proxy, new Object[]{2, map},
                    "com.elravo.api.customadn.reward.ICustomMiniGameProxy", "process", "(ILjava/util/Map;)V");
        }
    }

    /**
     * Guide taps are reported as click code 305 and consumed by returning true; every other view
     * defers to the base class and returns its result.
     */
    @Override
    protected boolean handleClick(View v) {
        boolean ret = true;
        if (v == guideView) {
            performAdClick(305, v, true, ad.getAdId());
        } else {
            ret = super.handleClick(v);
        }
        return ret;
    }

    @Override
    protected boolean getForceShowSpilt() {
        return true;
    }


}
