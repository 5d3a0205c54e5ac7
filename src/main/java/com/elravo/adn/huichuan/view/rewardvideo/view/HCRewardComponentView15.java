/*
 * Shows a click-to-earn tips card in a reward video, with an app icon, name and title and a
 * countdown asking the user to click the ad and stay in it for clickDuration seconds. bindData
 * fills the card and schedules it after startTime, and show may schedule an auto-hide. After
 * onAdClicked sets hasClicked, onStop records the current time, and onResume adds the whole
 * seconds since then to gapTime. onResume then either grants the reward through
 * componentListener.onComponentReward or rewrites the countdown with the time still owed.
 * onRewarded switches to a rewarded layout and sets rewarded, which ends all further checks.
 */
package com.elravo.adn.huichuan.view.rewardvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.huichuan.view.rewardvideo.bean.ClickRewardStyle15Bean;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardComponentBean;
import com.elravo.api.delegate.SimpleImageDecodeListener;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.download.manager.view.roundimageview.RoundedImageView;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.ViewExposureUtils;

public class HCRewardComponentView15 extends RewardComponentView {

    private final View containerView;
    private final TextView appNameView;
    private final TextView titleView;
    private final TextView countdownView;
    protected RoundedImageView appIconView;
    private final View closeView;
    /**
     * Found lazily on the first show and null until then, which is why hide, detach and
     * showRewardedState check it.
     */
    private View tipsIconView;
    /**
     * Seconds still owed; it starts at clickDuration on each bind and is only lowered in onResume.
     */
    private int timeLeft;

    /**
     * Total whole seconds added across stop/resume pairs; it is never reset in this class, not
     * even on rebind.
     */
    private long gapTime;
    /**
     * Set by onStop after a click and cleared once onResume has added the elapsed time.
     */
    private boolean isStopped;
    private ClickRewardStyle15Bean tipsBean;
    private final TextView weakModeTipView;
    /**
     * Set once the rewarded layout is shown; onResume then skips all timing.
     */
    private boolean rewarded;
    /**
     * Set by onAdClicked and cleared after each completed onResume check, so each check needs a
     * fresh click.
     */
    private boolean hasClicked;

    /**
     * Wall-clock ms recorded by the latest onStop that followed a click; 0 until then.
     */
    private long clickTime;

    public HCRewardComponentView15(Context context) {
        this(context, null);
    }

    public HCRewardComponentView15(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("noah_adn_reward_component_15"), this);
        setOnClickListener(this);

        appNameView = findViewById(ResourceUtil.getId("noah_reward_click_tips_app_name"));
        titleView = findViewById(ResourceUtil.getId("noah_reward_click_tips_title"));

        closeView = findViewById(ResourceUtil.getId("noah_reward_click_tips_close"));
        closeView.setOnClickListener(this);
        countdownView = findViewById(ResourceUtil.getId("noah_reward_click_tips_v2_countdown"));
        appIconView = findViewById(ResourceUtil.getId("noah_reward_click_tips_app_icon"));
        appIconView.setCornerRadius(DisplayUtils.dip2px(getContext(), 54.0F));
        containerView = findViewById(ResourceUtil.getId("noah_reward_click_tips_v2_container"));
        containerView.setOnClickListener(this);
        weakModeTipView = findViewById(ResourceUtil.getId("noah_reward_click_tips_v2_weak_mode_tip"));
    }

    /**
     * Close only sets the visibility to GONE; unlike hide(), it leaves pending runnables and the
     * listener untouched. The view with id noah_hc_rewardvideo_component_15 forwards clicks only
     * when popAreaFull is set, while other views always forward. When a listener is set, a
     * forwarded click also cancels the pending auto-hide so the card stays up.
     */
    @Override
    public void onClick(View v) {
        if (closeView == v) {
            setVisibility(GONE);
        } else {
            if (v.getId() == ResourceUtil.getId("noah_hc_rewardvideo_component_15")) {
                if (!tipsBean.popAreaFull) {
                    return;
                }
            }

            if (componentListener != null) {
                componentListener.onComponentClick(v, tipsBean);
                ThreadManager.removeRunnable(hideRunnable);
            }
        }
    }

    /**
     * Fullscreen pops hide the close button and get no auto-hide. Other modes show the close
     * button and hide after the bean's duration.
     */
    @Override
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        if (componentListener != null) {
            componentListener.onComponentShow(tipsBean);
        }
        if (tipsIconView == null) {
            tipsIconView = findViewById(ResourceUtil.getId("noah_reward_click_tips_icon"));
        }
        ViewExposureUtils.startIconAnimation(tipsIconView);
        if (tipsBean.isFullscreenPop()) {
            closeView.setVisibility(GONE);
        } else {
            closeView.setVisibility(VISIBLE);
            schedule(hideRunnable, getDuration());
        }
    }

    /**
     * Removing first guarantees at most one pending instance of the runnable.
     */
    private void schedule(Runnable runnable, long time) {
        ThreadManager.removeRunnable(runnable);
        ThreadManager.postDelayed(2, runnable, time);
    }

    private long getDuration() {
        return tipsBean != null ? tipsBean.duration : 0;
    }

    /**
     * Stops the icon animation and cancels both pending runnables before telling the listener.
     */
    @Override
    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        if (tipsIconView != null) {
            tipsIconView.clearAnimation();
        }
        ThreadManager.removeRunnable(showRunnable);
        ThreadManager.removeRunnable(hideRunnable);
        if (componentListener != null) {
            componentListener.onComponentHide(tipsBean);
        }
    }

    @Override
    public void bindData(RewardComponentBean bean) {
        super.bindData(bean);
        if (bean instanceof ClickRewardStyle15Bean) {
            bindClickTips((ClickRewardStyle15Bean) bean);
        }
    }

    /**
     * timeLeft is reset to clickDuration on each bind but gapTime is not. The show is rescheduled
     * after bean.startTime, replacing any earlier pending show.
     */
    private void bindClickTips(final ClickRewardStyle15Bean bean) {
        tipsBean = bean;
        appNameView.setText(tipsBean.getSourceName());
        titleView.setText(tipsBean.getAdTitle());
        updateCountdownText(tipsBean.clickDuration, "noah_hc_reward_tips_v2");

        loadAppIcon(bean);
        timeLeft = tipsBean.clickDuration;
        ThreadManager.removeRunnable(showRunnable);
        ThreadManager.postDelayed(2, showRunnable, bean.startTime);
    }

    /**
     * Picks one of four looks. View time reached and fullscreen shows the plain click text.
     * Reached and not fullscreen shows the weak-mode text, the weak tip and a 400dp container. Not
     * reached and not fullscreen does the same at 440dp and highlights the number in the weak tip.
     * Not reached and fullscreen highlights the number in the countdown view itself.
     */
    private void updateCountdownText(int clickDuration, String template) {
        if (tipsBean.isViewTimeReached()) {
            if (tipsBean.isFullscreenPop()) {
                countdownView.setText(ResourceUtil.getString("noah_hc_reward_tips_v2_click"));
            } else {
                countdownView.setText(ResourceUtil.getString("noah_hc_reward_tips_v2_click_weak_mode"));
                countdownView.setMaxLines(1);
                weakModeTipView.setVisibility(View.VISIBLE);
                setContainerHeight(400);
            }
        } else {
            if (!tipsBean.isFullscreenPop()) {
                countdownView.setText(ResourceUtil.getString("noah_hc_reward_tips_v2_click_weak_mode"));
                countdownView.setMaxLines(1);
                weakModeTipView.setVisibility(VISIBLE);
                setContainerHeight(440);
                setHighlightText(template, clickDuration, weakModeTipView);
            } else {
                setHighlightText(template, clickDuration, countdownView);
            }
        }
    }

    /**
     * The height is given in dp and converted to pixels before it is applied.
     */
    private void setContainerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        layoutParams.height = DisplayUtils.dip2px(getContext(), height);
        containerView.setLayoutParams(layoutParams);
    }

    /**
     * Formats the resource with the duration and colors the first occurrence of its digits red;
     * e.g. 15 in a text containing "15" colors those two characters. If the digits are absent,
     * indexOf returns -1, setSpan throws, the exception is caught and the text is shown unstyled.
     * An earlier identical run of digits in the text would be colored instead.
     */
    private void setHighlightText(String key, int duration, TextView textView) {
        String content = ResourceUtil.getFormatString(key, duration);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);
        try {
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
            int index = content.indexOf(String.valueOf(duration));
            style.setSpan(redSpan, index, index + String.valueOf(duration).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(style);
    }

    /**
     * Passes bean.getAppPackage() to decodeNetImage as the image address, and a null value leaves
     * the icon as inflated. Both outcomes are applied through ScreenUtils.runOnUiThread: a usable,
     * unrecycled bitmap is shown, and anything else hides the icon.
     */
    private void loadAppIcon(final ClickRewardStyle15Bean bean) {
        if (bean.getAppPackage() == null) {
            return;
        }
        SdkImgLoader.getInstance().decodeNetImage(bean.getAppPackage(), new SimpleImageDecodeListener() {
            @Override
            public void onImageDecoded(String imageUrl, boolean success, final Bitmap bitmap) {
                if (success && bitmap != null && !bitmap.isRecycled()) {
                    ScreenUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appIconView.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    ScreenUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appIconView.setVisibility(GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Stops the icon animation and drops pending show and hide runnables so they do not act on a
     * detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tipsIconView != null) {
            tipsIconView.clearAnimation();
        }
        ThreadManager.removeRunnable(showRunnable);
        ThreadManager.removeRunnable(hideRunnable);
    }

    @Override
    public void onRewarded() {
        super.onRewarded();
        showRewardedState();
    }

    /**
     * Runs only before the reward and after a click. While clickTime is 0, meaning no onStop has
     * recorded a time, it returns without clearing hasClicked, so a later resume can still check.
     */
    @Override
    public void onResume() {
        if (!rewarded) {
            if (hasClicked) {
                if (clickTime <= 0) {
                    RunLog.i("HCRewardComponentView15", "onResume: no click check ");
                    return;
                }
                if (isStopped) {
                    // Division truncates to whole seconds, so 2.9 s away counts as 2.
                    long stopTime = (System.currentTimeMillis() - clickTime) / 1000;
                    gapTime += stopTime;
                    isStopped = false;
                }

                Log.i("HCRewardComponentView15", "onResume: gapTime = " + gapTime + " mTimeLeft" + timeLeft);
                // Example with clickDuration 10: 9 s away gives gapTime 9, above 8, so the reward
                // is granted. 5 s away gives 5, below 8, so timeLeft becomes 5 and the
                // remaining-time text is shown; a later 4 s away makes gapTime 9 and grants the
                // reward.
                if (hasClicked) {
                    //timeLeft：剩余时间  gapTime：已经消耗的时间
                    if (gapTime >= tipsBean.clickDuration || gapTime > tipsBean.clickDuration * 0.8) {
                        //停留时间大于等于剩余时间，或超过点击时长的0.8，直接给激励
                        if (componentListener != null) {
                            componentListener.onComponentReward(tipsBean);
                        }
                        // With a positive alreadyDuration the auto-hide is restarted so the card
                        // leaves alreadyDuration after the reward; otherwise any existing hide
                        // schedule is kept.
                        if (hideRunnable != null && tipsBean.alreadyDuration > 0) {
                            ThreadManager.removeRunnable(hideRunnable);
                            schedule(hideRunnable, tipsBean.alreadyDuration);
                        }
                    } else {
                        // A timeLeft of 1 or less grants the reward regardless of gapTime. Example
                        // with clickDuration 5: gapTime 4 is not above 4.0, so timeLeft becomes 1;
                        // at the next checked resume, gapTime 4 still fails the test, but timeLeft
                        // 1 grants the reward.
                        if (timeLeft > 1) {
                            timeLeft = (int) (tipsBean.clickDuration - gapTime);
                            updateCountdownText(timeLeft, "noah_hc_reward_tips_v2_remain_title");
                        } else {
                            if (componentListener != null) {
                                componentListener.onComponentReward(tipsBean);
                            }
                            if (hideRunnable != null && tipsBean.alreadyDuration > 0) {
                                ThreadManager.removeRunnable(hideRunnable);
                                schedule(hideRunnable, tipsBean.alreadyDuration);
                            }
                        }
                    }
                    // Cleared so each further check needs another onAdClicked.
                    hasClicked = false;
                }
            }
        }
    }

    /**
     * Switches to the rewarded look: the top background is shown and the countdown text is
     * replaced with the congratulation line. The close button, weak tip and tips icon are removed,
     * and the container is set to 320dp. Setting rewarded here stops onResume from granting the
     * reward again.
     */
    private void showRewardedState() {
        String content = "恭喜获得奖励";
        String positionTip = "继续体验应用";

        findViewById(ResourceUtil.getId("noah_tips_v2_reward_top_bg")).setVisibility(VISIBLE);
        countdownView.setText(content);
        TextView desc = findViewById(ResourceUtil.getId("noah_reward_cta_tip_tv"));
        desc.setText(positionTip);
        if (closeView != null) {
            closeView.setVisibility(GONE);
        }
        if (weakModeTipView != null) {
            weakModeTipView.setVisibility(GONE);
        }
        if (tipsIconView != null) {
            tipsIconView.clearAnimation();
            tipsIconView.setVisibility(GONE);
        }
        setContainerHeight(320);
        rewarded = true;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    /**
     * Ignored unless a click came before it. clickTime holds the moment of the stop, which
     * onResume measures against; a second stop before a resume overwrites it.
     */
    @Override
    public void onStop() {
        if (!hasClicked) {
            return;
        }
        isStopped = true;
        clickTime = System.currentTimeMillis();
        Log.i("HCRewardComponentView15", "onStop: mClickTime = " + clickTime);
    }

    @Override
    public void onAdClicked() {
        hasClicked = true;
    }

    /**
     * Returns true; the reward timing above relies on onStop and onResume reaching this view.
     */
    @Override
    public boolean needLifecycleCallback() {
        return true;
    }

}
