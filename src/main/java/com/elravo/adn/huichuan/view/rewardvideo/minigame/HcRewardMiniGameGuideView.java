/*
 * Builds a white side bar advertising the mini game, with icon, name, description and a small blue
 * button in one row. bindAd stores the slot context and, unless the slot config turns the guide
 * off, shows the bar and fills it from the ad. slideIn then waits five seconds, unless config
 * disables collapsing, and slides the bar 178dp along X over one second. Once past half way, the
 * bar switches to a collapsed look with a hint below the icon. slideIn reads the slot context
 * saved by bindAd, so its config check applies only when bindAd ran first.
 */
package com.elravo.adn.huichuan.view.rewardvideo.minigame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.utils.MiniGameUtils;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.sdk.download.manager.view.roundimageview.RoundedImageView;
import com.elravo.sdk.util.ViewUtils;

/**
 * 小游戏侧边引导条
 */
public class HcRewardMiniGameGuideView extends LinearLayout {

    private TextView titleView;
    private TextView descView;
    private TextView expandHint;
    private RoundedImageView iconView;
    private TextView actionButton;
    private LinearLayout iconContainer;

    /**
     * Set once the slide passes half way, so the collapsed layout change runs only on the first
     * qualifying animation frame.
     */
    private boolean expanded;
    /**
     * Saved by bindAd and read by slideIn for the per-slot config lookups; when it is null, both
     * checks are skipped.
     */
    private RewardAdContext slotInfo;

    public HcRewardMiniGameGuideView(Context context) {
        this(context, null);
    }

    public HcRewardMiniGameGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HcRewardMiniGameGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 12dp is used for the bar's side padding and for the icon column's top and
        // bottom padding; the column padding is reduced when the bar collapses.
        int margin = ViewUtils.dip2px(getContext(), 12);
        setPadding(margin, 0, margin, 0);

        iconContainer = new LinearLayout(getContext());
        iconContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams iconContainerLLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconContainerLLP.gravity = Gravity.CENTER_VERTICAL;
        addView(iconContainer, iconContainerLLP);
        iconContainer.setPadding(0, margin, 0, margin);

        iconView = new RoundedImageView(getContext());
        iconView.setCornerRadius(ViewUtils.dip2px(getContext(), 8));

        int iconSize = ViewUtils.dip2px(getContext(), 42);
        LayoutParams iconViewLLP = new LayoutParams(iconSize, iconSize);
        iconViewLLP.gravity = Gravity.CENTER_HORIZONTAL;
        iconContainer.addView(iconView, iconViewLLP);

        expandHint = createTextView(ViewUtils.dip2px(getContext(), 10));
        expandHint.setTextColor(Color.parseColor("#d9000000"));
        expandHint.setText("前往小游戏");
        // Hidden until the slide animation passes its midpoint.
        expandHint.setVisibility(View.GONE);
        LayoutParams expandHintLLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        expandHintLLP.gravity = Gravity.CENTER_HORIZONTAL;
        iconContainer.addView(expandHint, expandHintLLP);

        LinearLayout titleDescContainer = new LinearLayout(getContext());
        titleDescContainer.setOrientation(LinearLayout.VERTICAL);

        // A fixed 110dp text column keeps the bar's width independent of the name length; longer
        // text is ellipsized.
        LayoutParams TitleDescContainerLLP = new LayoutParams(ViewUtils.dip2px(getContext(),110), LayoutParams.WRAP_CONTENT);
        TitleDescContainerLLP.leftMargin = ViewUtils.dip2px(getContext(), 6);
        TitleDescContainerLLP.gravity = Gravity.CENTER_VERTICAL;
        addView(titleDescContainer, TitleDescContainerLLP);

        titleView = createTextView(ViewUtils.dip2px(getContext(), 14));
        titleView.setTextColor(Color.parseColor("#d9000000"));

        LayoutParams titleViewContainerLLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleViewContainerLLP.gravity = Gravity.LEFT;
        titleDescContainer.addView(titleView, titleViewContainerLLP);

        descView = createTextView(ViewUtils.dip2px(getContext(), 10));
        descView.setTextColor(Color.parseColor("#66000000"));

        LayoutParams descViewViewContainerLLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descViewViewContainerLLP.gravity = Gravity.LEFT;
        titleDescContainer.addView(descView, descViewViewContainerLLP);

        actionButton = createTextView(ViewUtils.dip2px(getContext(), 14));
        actionButton.setTextColor(Color.WHITE);
        actionButton.setText("前往");
        actionButton.setGravity(Gravity.CENTER);
        int buttonPadding = ViewUtils.dip2px(getContext(), 3);
        actionButton.setPadding(ViewUtils.dip2px(getContext(), 8), buttonPadding, ViewUtils.dip2px(getContext(), 8), buttonPadding);
        // Button height is fixed at 26dp with 3dp vertical padding; the text size is a px value
        // from dip2px.
        LayoutParams actionButtonLLP = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewUtils.dip2px(getContext(), 26));
        actionButtonLLP.gravity = Gravity.CENTER_VERTICAL;
        actionButtonLLP.leftMargin = ViewUtils.dip2px(getContext(), 12);
        addView(actionButton, actionButtonLLP);
        int defaultButtonColor = Color.parseColor("#2696FF");
        actionButton.setBackground(MiniGameUtils.createRoundRectDrawable(defaultButtonColor, 1, defaultButtonColor, ViewUtils.dip2px(getContext(), 8)));

        // Both gradient colors are white, so the background renders as solid white; two of the
        // four corner radius arguments are 8dp and the other two are 0.
        float rightCornerRadius = ViewUtils.dip2px(getContext(), 8);
        Drawable drawable = MiniGameUtils.createGradientRoundDrawable(rightCornerRadius, 0, 0, rightCornerRadius,
                GradientDrawable.Orientation.LEFT_RIGHT, Color.WHITE, Color.WHITE);
        setBackground(drawable);
    }

    /**
     * Sizes arrive already converted by dip2px, so they are applied as raw pixels; text stays on
     * one line with an end ellipsis.
     */
    private TextView createTextView(float textSize) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        return textView;
    }

    public void bindAd(HCAd hcAd, RewardAdContext slotInfo) {
        this.slotInfo = slotInfo;
        if (slotInfo != null) {
            // The config defaults to 1, so the guide shows unless the slot sets the key to 0; in
            // that case the bar is hidden and nothing is bound. A null slotInfo always shows the
            // bar.
            int gameGuide = slotInfo.getConfig().getConfigIntOr(slotInfo.getSlotKey(),"reward_show_mini_game_guide", 1);
            if (gameGuide == 0) {
                setVisibility(GONE);
                return;
            }
        }
        setVisibility(VISIBLE);

        MiniGameUtils.loadMiniGameIcon(iconView, hcAd);
        titleView.setText(MiniGameUtils.getMiniGameAppName(hcAd));
        descView.setText(MiniGameUtils.getMiniGameDescription(hcAd));
    }

    /**
     * 延迟5秒后向右平移收起，滑过一半时在图标下方显示提示
     */
    public void slideIn() {
        // The collapse config defaults to 1, and a value of 0 leaves the bar where it is. Without
        // slotInfo the slide always runs.
        if (slotInfo != null) {
            int gameGuideCollapse = slotInfo.getConfig().getConfigIntOr(slotInfo.getSlotKey(),"reward_mini_game_collapse_guide", 1);
            if (gameGuideCollapse == 0) {
                return;
            }
        }
        // The runnable is posted on this view after 5000 ms, so calling slideIn twice schedules
        // two animations.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final float slideInDistance = ViewUtils.dip2px(getContext(), 178);

                // Animates translationX from 0 to 178dp over 1000 ms, moving the bar toward
                // positive X by that distance; the half-way threshold below is derived from the
                // same distance.
                ObjectAnimator animation = ObjectAnimator.ofFloat(HcRewardMiniGameGuideView.this, "translationX", 0, slideInDistance);
                animation.setDuration(1000);
                animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Example: if 178dp converts to 534 px, the collapse applies on the first
                        // frame whose value is above 267 px.
                        if (value > slideInDistance / 2 && !expanded) {
                            expanded = true;
                            // In the collapsed layout the icon column drops its 12dp top and
                            // bottom padding for 8dp top padding only, and the hint appears under
                            // the icon.
                            iconContainer.setPadding(0, ViewUtils.dip2px(getContext(), 8), 0, 0);
                            expandHint.setVisibility(VISIBLE);
                        }
                    }
                });
                animation.start();
            }
        }, 5000);
    }

}
