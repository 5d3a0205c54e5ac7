/*
 * Drives an overlay card for a rewarded video that shows either an expanded container or a
 * collapsed small bar, and reports its state to componentListener. setComponentData binds a
 * RewardStyle18Bean and schedules showRunnable. show() expands the card and starts a one-second
 * countdown, and collapseToSmall() ends it. onResume and the self-reposting refreshRunnable
 * recompute appState through getAppState and call grantRewardIfNeeded. When an earlier ad click
 * and appState 3 coincide, that call switches to the step-two layout. The bean is shared and
 * mutated in place: its autoPlayEnabled always mirrors containerView's visibility, and its
 * skipEnabled marks that the reward was granted.
 */
package com.elravo.adn.huichuan.view.rewardvideo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elravo.adn.base.utils.DisplayHelper;
import com.elravo.adn.huichuan.utils.HCAdHelper;
import com.elravo.adn.huichuan.view.interstital.LightingAnimationView;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardComponentBean;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardStyle18Bean;
import com.elravo.adn.huichuan.view.ui.widget.HCRoundedNetImageView;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.download.DownloadHelper;
import com.elravo.sdk.ui.dialog.ComponentDialog;
import com.elravo.sdk.ui.dialog.DialogFactory;
import com.elravo.sdk.util.AnimationHelper;
import com.elravo.sdk.util.ResourceHelper;
import com.elravo.sdk.util.TextViewHelper;

public class HCRewardComponentView18 extends RewardComponentView {
    protected HCRoundedNetImageView appIconView;
    /**
     * Hidden once step two has been shown, back was pressed, or the reward was granted; onClick
     * collapses the card and reports onCloseClicked through it.
     */
    private final View closeView;
    private final TextView appNameView;
    private final View contentView;

    private final View containerView;
    private final View appInfoContainer;
    private final TextView rewardCountView;
    private final TextView appDescView;
    private final View titleView;
    private final TextView countDownView;

    private final View redDotView;
    private final View smallContainer;
    private final TextView smallTitleView;
    private final View ctaTipContainer;

    /**
     * Stays null until setComponentData receives a RewardStyle18Bean; nearly every method
     * dereferences it, so it must be bound first.
     */
    private RewardStyle18Bean rewardInfo;
    private ProgressBar progressBar;
    private TextView ctaTipView;

    private final TextView finishView;
    private final LightingAnimationView lightingView;

    /**
     * Set only by onAdClicked, and only when the same HCAdHelper check that yields appState 3
     * passes; grantRewardIfNeeded requires it.
     */
    private boolean alreadyClicked;
    /**
     * Once true it is never cleared, so the close view stays hidden on later expands and container
     * clicks no longer collapse the card.
     */
    private boolean backPressed;
    /**
     * Lets getAppState report 2 even if DownloadHelper does not yet see the file.
     */
    private boolean downloadComplete;
    /**
     * Set by onPlayComplete; it stops showStepTwo from scheduling its auto-collapse and changes
     * what the finish button does.
     */
    private boolean stepDone;

    /**
     * Cached result of getAppState; updateSmallTitle and updateCtaText read this copy rather than
     * recomputing it.
     */
    private int appState;

    public HCRewardComponentView18(Context context) {
        this(context, null);
    }

    public HCRewardComponentView18(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating into this view before the lookups matters, because every findViewById below
        // searches the inflated layout.
        LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("noah_adn_reward_component_18"), this);

        appNameView = findViewById(ResourceHelper.getViewId("noah_reward_click_tips_app_name"));

        closeView = findViewById(ResourceHelper.getViewId("noah_reward_click_tips_close"));
        closeView.setOnClickListener(this);

        appIconView = findViewById(ResourceHelper.getViewId("noah_reward_click_tips_app_icon"));

        appDescView = findViewById(ResourceHelper.getViewId("noah_render_style_18_app_description"));
        contentView = findViewById(ResourceHelper.getViewId("noah_reward_render_style_18_content"));
        containerView = findViewById(ResourceHelper.getViewId("noah_reward_render_style_18_container"));
        containerView.setOnClickListener(this);

        titleView = findViewById(ResourceHelper.getViewId("noah_render_style_18_title"));
        rewardCountView = findViewById(ResourceHelper.getViewId("noah_render_style_18_reward_count"));
        appInfoContainer = findViewById(ResourceHelper.getViewId("noah_render_style_18_app_info_container"));
        smallContainer = findViewById(ResourceHelper.getViewId("noah_render_style_18_small_container"));
        smallContainer.setOnClickListener(this);

        smallTitleView = findViewById(ResourceHelper.getViewId("noah_render_style_18_small_title"));

        redDotView = findViewById(ResourceHelper.getViewId("noah_render_style_18_red"));

        lightingView = findViewById(ResourceHelper.getViewId("noah_reward_dy_light"));

        progressBar = findViewById(ResourceHelper.getViewId("noah_hc_reward_cta_progressbar"));
        progressBar.setOnClickListener(this);
        ctaTipContainer = findViewById(ResourceHelper.getViewId("noah_reward_cta_tip_container"));
        ctaTipView = findViewById(ResourceHelper.getViewId("noah_reward_cta_tip_tv"));
        ctaTipView.setOnClickListener(this);

        countDownView = findViewById(ResourceHelper.getViewId("noah_render_style_18_count_down_tips"));

        finishView = findViewById(ResourceHelper.getViewId("noah_reward_finish_tv"));
        finishView.setOnClickListener(this);
    }

    @Override
    public void show() {
        showContainer();

        ThreadManager.removeRunnable(countDownRunnable);
        // The runnable is removed before it is posted, so repeated show() calls leave one pending
        // countdown tick instead of stacking several.
        ThreadManager.postDelayed(2, countDownRunnable, 1000L);
    }

    /**
     * Set by showStepTwo and never reset; afterwards container and CTA clicks are ignored and the
     * close view stays hidden.
     */
    private boolean stepTwoShown;

    private void showContainer() {
        setVisibility(VISIBLE);
        smallContainer.setVisibility(INVISIBLE);
        containerView.setVisibility(VISIBLE);
        // Reading the visibility back, rather than writing true, keeps this flag in step with the
        // container in every layout path.
        rewardInfo.autoPlayEnabled = containerView.getVisibility() == VISIBLE;
        closeView.setVisibility((stepTwoShown || backPressed || rewardInfo.skipEnabled) ? GONE : VISIBLE);
        contentView.setBackground(ResourceHelper.getDrawable("noah_adn_shape_bg_hc_tip"));
        redDotView.clearAnimation();
        appState = getAppState();
        if (componentListener != null) {
            componentListener.onStateChanged(rewardInfo);
        }
    }

    /**
     * Counts hide() calls across the component's life and is never reset, so the countdown runs
     * only once.
     */
    private int hideCount;

    @Override
    public void hide() {
        // Each call is one countdown tick. With advTime 5, calls one to four show 4, 3, 2 and 1
        // and re-post the tick, and the fifth call collapses the card.
        hideCount++;
        int diff = rewardInfo.advTime - hideCount;
        if (diff > 0) {
            updateCountDown(diff);
        } else {
            collapseToSmall();
        }
    }

    @Override
    public void setComponentData(RewardComponentBean data) {
        super.setComponentData(data);
        RewardStyle18Bean styleBean = null;
        if (data instanceof RewardStyle18Bean) {
            styleBean = (RewardStyle18Bean) data;
        }
        // Any other bean type leaves rewardInfo as it was and schedules no show.
        if (styleBean == null) {
            return;
        }
        bindRewardInfo(styleBean);
    }

    private void bindRewardInfo(RewardStyle18Bean styleBean) {
        rewardInfo = styleBean;
        appNameView.setText(styleBean.getSourceName());
        rewardCountView.setText(styleBean.getAppName());
        // The reward line shows the app name, not a count, and scrolls as a marquee when it is too
        // long.
        TextViewHelper.setMarquee(rewardCountView);
        // The icon is loaded from the package value only when that value is non-empty, so an empty
        // package keeps the layout's default image.
        if (!TextUtils.isEmpty(styleBean.getAppPackage())) {
            appIconView.loadImage(styleBean.getAppPackage());
        }
        if (rewardInfo.getAd() != null) {
            appDescView.setText(rewardInfo.getAd().getTitle());
        }
        // The full advTime is shown first; hide() then counts down from advTime minus one.
        String time = ResourceHelper.getFormattedString("noah_render_style_18_count_down", rewardInfo.advTime);
        countDownView.setText(time);
        ThreadManager.removeRunnable(showRunnable);
        // Any earlier pending show is cancelled, so rebinding restarts the startTime delay instead
        // of showing twice.
        ThreadManager.postDelayed(2, showRunnable, rewardInfo.startTime);
    }

    @Override
    public void onClick(View v) {
        if (closeView == v) {
            collapseToSmall();
            notifyRewardClicked();
        } else if (v == containerView || v == ctaTipView) {
            // After the reward layout appears, these clicks do nothing, so action 182 is not
            // reported again.
            if (stepTwoShown) {
                return;
            }
            notifyAction(182);
            ThreadManager.removeRunnable(countDownRunnable);
            countDownView.setVisibility(INVISIBLE);
            // After back was pressed, the card stays expanded even though the countdown stops.
            if (!backPressed) {
                collapseToSmall();
            }
        } else if (v == smallContainer) {
            showContainer();
        } else if (v == finishView) {
            // Collapses unless playback finished and the reward was granted; the close callback
            // fires either way.
            if (!stepDone || !rewardInfo.skipEnabled) {
                collapseToSmall();
            }
            notifyRewardClicked();
        }
    }

    private void notifyRewardClicked() {
        if (componentListener != null) {
            componentListener.onCloseClicked(rewardInfo);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (redDotView != null) {
            redDotView.clearAnimation();
        }
        // Both pending runnables are dropped so neither touches this view after it leaves the
        // window.
        ThreadManager.removeRunnable(showRunnable);
        ThreadManager.removeRunnable(countDownRunnable);
    }

    @Override
    public void onResume() {
        appState = getAppState();
        rewardInfo.setAppState(appState);
        if (appState == 3) {
            ctaTipView.setText(ResourceHelper.getString("noah_reward_download_open_app_tips"));
            updateSmallTitle();
        } else if (appState == 2) {
            ctaTipView.setText(ResourceHelper.getString("noah_reward_download_tips"));
        }
        rewardInfo.autoPlayEnabled = containerView.getVisibility() == VISIBLE;
        // Unlike the periodic refresh, which sets closeEnabled to true, a resume reports it as
        // false until the first refresh tick.
        rewardInfo.closeEnabled = false;
        if (componentListener != null) {
            componentListener.onStateChanged(rewardInfo);
        }

        grantRewardIfNeeded();

        ThreadManager.removeRunnable(refreshRunnable);
        // Starts the periodic app-state poll using the ad slot's check interval; refreshAppState
        // re-posts it, and onStop cancels it.
        ThreadManager.postDelayed(2, refreshRunnable, rewardInfo.getAdSlot().getAppStateCheckInterval());
    }

    /**
     * Each run refreshes the state and posts itself again, so polling continues until onStop or a
     * detach removes it.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshAppState();
        }
    };

    /**
     * Repeats onResume's steps but updates the CTA text only for state 3 and marks closing as
     * allowed.
     */
    private void refreshAppState() {
        appState = getAppState();
        rewardInfo.setAppState(appState);
        if (appState == 3) {
            ctaTipView.setText(ResourceHelper.getString("noah_reward_download_open_app_tips"));
            updateSmallTitle();
        }
        rewardInfo.autoPlayEnabled = containerView.getVisibility() == VISIBLE;
        rewardInfo.closeEnabled = true;
        if (componentListener != null) {
            componentListener.onStateChanged(rewardInfo);
        }

        grantRewardIfNeeded();

        ThreadManager.removeRunnable(refreshRunnable);
        ThreadManager.postDelayed(2, refreshRunnable, rewardInfo.getAdSlot().getAppStateCheckInterval());
    }

    @Override
    public void onStop() {
        ThreadManager.removeRunnable(refreshRunnable);
        // Records the time the host stopped.
        clickTime = System.currentTimeMillis();
        Log.i("HCRewardComponent18View", "onStop: mClickTime = " + clickTime);
    }

    @Override
    public void onAdClicked() {
        if (HCAdHelper.buildLiveInfo(rewardInfo.getAd())) {
            alreadyClicked = true;
        }
    }

    @Override
    public void onDownloadProgress(int status, int progress) {
        // Status 2 shows a continue-download label, and other statuses show the percentage; for
        // example, 42 becomes "42%".
        progressBar.setProgress(progress);
        if (progress >= 100) {
            downloadComplete = true;
            // Reaching 100 sets downloadComplete, so the next getAppState call returns at least 2.
            // updateCtaText uses the cached appState until then.
            updateCtaText();
        } else if (status == 2) {
            ctaTipView.setText("继续下载");
        } else {
            ctaTipView.setText(progress + "%");
        }
    }

    @Override
    public boolean onBackPressed() {
        backPressed = true;
        // Returning true reports that this component consumed the back press.
        return true;
    }

    @Override
    public ComponentDialog createRetainDialog(Activity activity, DialogFactory.DialogListener listener) {
        DialogFactory.DialogBuilder builder = new DialogFactory.DialogBuilder(activity);
        builder.setLayout(activity, "noah_hc_reward_dialog_18");
        builder.setContent(rewardInfo.getAppName());
        // Wraps the caller's listener so every callback forwards when it is non-null, with
        // defaults of "" for texts and -1 for the drawable id.
        return DialogFactory.createDialog(activity, builder, new DialogFactory.DialogListener() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onContinueVideo(boolean remind) {
                if (listener != null) {
                    listener.onContinueVideo(remind);
                }
                // Action 184 is reported on every continue, even when no outer listener was given.
                notifyAction(184);
            }

            @Override
            public String getTitle() {
                if (listener != null) {
                    return listener.getTitle();
                }
                return "";
            }

            @Override
            public String getConfirmText() {
                if (listener != null) {
                    return listener.getConfirmText();
                }
                return "";
            }

            @Override
            public int getConfirmBgDrawableId() {
                if (listener != null) {
                    return listener.getConfirmBgDrawableId();
                }
                return -1;
            }

            @Override
            public void onCloseDialog() {
                if (listener != null) {
                    listener.onCloseDialog();
                }
            }
        });
    }

    @Override
    public boolean shouldShowRetainDialog() {
        // The retain dialog is offered only while this component is visible and before the reward
        // has been granted.
        return getVisibility() == VISIBLE && !rewardInfo.skipEnabled;
    }

    @Override
    public void onPlayComplete() {
        super.onPlayComplete();
        showContainer();
        // Cancelling the pending hideRunnable stops step two's three-second auto-collapse from
        // hiding the card that was just expanded.
        ThreadManager.removeRunnable(hideRunnable);
        stepDone = true;
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            collapseToSmall();
        }
    };

    /**
     * Turns the expanded card into the reward-granted layout by hiding the app info, title,
     * countdown and CTA and showing only the finish button at a height of 324 dp.
     */
    private void showStepTwo() {
        setVisibility(VISIBLE);
        contentView.setBackground(ResourceHelper.getDrawable("noah_adn_shape_bg_hc_tip"));
        smallContainer.setVisibility(INVISIBLE);
        containerView.setBackground(ResourceHelper.getDrawable("noah_render_style_18_step_2_bg"));
        containerView.setVisibility(VISIBLE);
        rewardInfo.autoPlayEnabled = containerView.getVisibility() == VISIBLE;
        appInfoContainer.setVisibility(GONE);
        titleView.setVisibility(GONE);
        rewardCountView.setVisibility(GONE);
        countDownView.setVisibility(GONE);
        ctaTipContainer.setVisibility(GONE);
        finishView.setVisibility(VISIBLE);
        closeView.setVisibility(INVISIBLE);
        setViewHeight(containerView, 324);
        stepTwoShown = true;
        if (!stepDone) {
            // While playback is still running, step two collapses itself after 3000 ms;
            // onPlayComplete cancels this.
            ThreadManager.postDelayed(2, hideRunnable, 3000L);
        }
    }

    private void setViewHeight(View view,int dpValue) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        Log.i("HCRewardComponent18View", "updateViewHeight: layoutParams = " + layoutParams.height + ", dpValue = " + dpValue);
        // Converts the dp value to pixels for the current display before applying it.
        layoutParams.height = DisplayHelper.dip2px(getContext(), dpValue);
        view.setLayoutParams(layoutParams);
    }

    // 3: installed, 2: downloaded, 0: not downloaded
    private int getAppState() {
        int appState;
        // The HCAdHelper check wins over download state, so an app that passes it reports 3 even
        // if a download also exists.
        if (HCAdHelper.buildLiveInfo(rewardInfo.getAd())) {
            appState = 3;
        } else if (downloadComplete || DownloadHelper.isDownloaded(getContext(), rewardInfo.getAdDescription())) {
            appState = 2;
        } else {
            appState = 0;
        }
        return appState;
    }

    private void notifyAction(int action) {
        if (componentListener != null) {
            // The action is written to the bean only when a listener exists to receive it.
            rewardInfo.setAction(action);
            componentListener.onAction(this, rewardInfo);
        }
    }

    private void collapseToSmall() {
        containerView.setVisibility(INVISIBLE);
        rewardInfo.autoPlayEnabled = containerView.getVisibility() == VISIBLE;

        countDownView.setVisibility(INVISIBLE);
        smallContainer.setVisibility(VISIBLE);
        closeView.setVisibility(View.GONE);

        updateSmallTitle();

        contentView.setBackground(null);
        // Restores the 355 dp height, so a later showContainer expands at normal size after step
        // two shrank the card to 324 dp.
        setViewHeight(containerView, 355);

        HCAdHelper.setupLightingAnimation(getContext(), lightingView);
        AnimationHelper.startPulseAnimation(redDotView);

        ThreadManager.removeRunnable(showRunnable);
        // Pending show and countdown ticks are cancelled so neither re-expands or keeps counting
        // after the collapse.
        ThreadManager.removeRunnable(countDownRunnable);

        if (componentListener != null) {
            componentListener.onCollapsed(rewardInfo);
        }
    }

    private void updateSmallTitle() {
        String prefixText;
        // State 3 shows a plain prompt to open the app. Other states append the app name and color
        // only that name red.
        if (appState == 3) {
            prefixText = "打开 APP \n立即获取大奖";
            smallTitleView.setText(prefixText);
        } else {
            prefixText = appState == 1 ? "正在下载安装离大奖\n一步之遥" : "安装打开APP\n额外获得";
            SpannableStringBuilder sb = new SpannableStringBuilder(prefixText + rewardInfo.getAppName());
            // The span runs from the prefix length to the end. With the 12-character install
            // prefix and app name "Foo", characters 12 to 15 become red.
            sb.setSpan(new ForegroundColorSpan(Color.RED), prefixText.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            smallTitleView.setText(sb);
        }
    }

    private void updateCtaText() {
        if (appState == 3) {
            ctaTipView.setText(ResourceHelper.getString("noah_reward_download_open_app_tips"));
            updateSmallTitle();
        } else if (appState == 2) {
            ctaTipView.setText(ResourceHelper.getString("noah_reward_download_tips"));
        }
    }

    private long clickTime;

    private void grantRewardIfNeeded() {
        // Setting skipEnabled before the callbacks makes the repeated calls from onResume and each
        // refresh tick grant the reward only once.
        if (alreadyClicked && !rewardInfo.skipEnabled) {
            if (3 == appState) {
                Log.i("HCRewardComponent18View", "sendRewardIfNeed: mAlreadyClick = " + alreadyClicked + ", mAlreadyReward = " + rewardInfo.skipEnabled);
                rewardInfo.skipEnabled = true;
                showStepTwo();
                if (componentListener != null) {
                    componentListener.onRewarded(rewardInfo);
                }
            }
        }
    }

    private void updateCountDown(int currentSeconds) {
        String time = ResourceHelper.getFormattedString("noah_render_style_18_count_down", currentSeconds);
        countDownView.setText(time);
        // Each tick re-posts the countdown runnable one second later. collapseToSmall and the
        // container click stop the chain.
        ThreadManager.postDelayed(2, countDownRunnable, 1000L);
    }
}
