/*
 * Builds the transition screen shown while a mini game loads: a large rounded icon, a one-line
 * hint and a small rounded progress bar, centered over a background drawable. bindAd loads the
 * icon from the ad holder. setPercent forwards a fraction to the inner ProgressBarView, which
 * redraws its track and fill on each update.
 */
package com.elravo.adn.huichuan.view.rewardvideo.minigame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravo.adn.huichuan.utils.MiniGameUtils;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.sdk.download.manager.view.roundimageview.RoundedImageView;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.ViewUtils;

/**
 * 小游戏加载过渡页
 */
public class HcRewardMiniGameLoadingView extends FrameLayout {

    private RoundedImageView iconView;
    private TextView hintView;
    private ProgressBarView progressBar;

    public HcRewardMiniGameLoadingView(Context context) {
        this(context, null);
    }

    public HcRewardMiniGameLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HcRewardMiniGameLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The column is centered vertically and horizontally and holds a 94dp icon, the hint 12dp
     * below it, then a 48dp by 8dp progress bar 16dp below the hint.
     */
    private void initView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        addView(linearLayout, linearLayoutParams);

        iconView = new RoundedImageView(getContext());
        iconView.setCornerRadius(ViewUtils.dip2px(getContext(), 8));

        int iconSize = ViewUtils.dip2px(getContext(), 94);
        LinearLayout.LayoutParams iconViewLLP = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconViewLLP.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(iconView, iconViewLLP);

        hintView = new TextView(getContext());
        hintView.setTextColor(Color.parseColor("#FFFFFFFF"));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        hintView.setText("试玩小游戏，即可获取奖励");
        hintView.setGravity(Gravity.CENTER);
        // Single line with an end ellipsis, so on narrow screens the hint is cut rather than
        // wrapped.
        hintView.setSingleLine(true);
        hintView.setMaxLines(1);
        hintView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams tipViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipViewLayoutParams.topMargin = ViewUtils.dip2px(getContext(), 12);
        tipViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(hintView, tipViewLayoutParams);

        progressBar = new ProgressBarView(getContext());
        LinearLayout.LayoutParams progressBarLLP = new LinearLayout.LayoutParams(ViewUtils.dip2px(getContext(),48), ViewUtils.dip2px(getContext(),8));
        progressBarLLP.topMargin = ViewUtils.dip2px(getContext(), 16);
        progressBarLLP.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(progressBar, progressBarLLP);

        // The background is looked up by resource name, the same name the complete screen uses.
        Drawable backgroundDrawable = ResourceUtil.getDrawable("noah_vf_mini_game_bg");
        setBackground(backgroundDrawable);
    }

    public void bindAd(RewardAdHolder adHolder) {
        MiniGameUtils.loadMiniGameIcon(iconView, adHolder);
    }

    /**
     * 设置进度
     */
    public void setPercent(float percent) {
        // Expects a fraction from 0 to 1, not a value from 0 to 100; the value is stored as it is
        // and scales the fill width.
        progressBar.setPercent(percent);
    }

    /**
     * 进度条
     */
    private class ProgressBarView extends View {
        /**
         * Fraction of the width to fill. It starts at 0, so only the track shows before the first
         * setPercent.
         */
        private float progress = 0;
        private Paint fillPaint;
        private final Paint trackPaint;
        private final Path fillPath;
        private float cornerRadius;
        private final Path trackPath;

        public ProgressBarView(Context context) {
            super(context);
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.WHITE);
            trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The track is white at alpha 0x99, so it appears translucent beneath the opaque white
            // fill.
            trackPaint.setColor(0x99FFFFFF);
            fillPath = new Path();
            cornerRadius = ViewUtils.dip2px(getContext(), 16);
            trackPath = new Path();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Both paths are reset and rebuilt on every draw so they follow the current size and
            // progress. The track is drawn first so the fill covers it.
            trackPath.reset();
            trackPath.addRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.drawPath(trackPath, trackPaint);
            fillPath.reset();
            // The fill's right edge is progress times width: with progress 0.25 and a 144 px wide
            // bar it ends at 36 px, and progress 0 gives an empty rectangle.
            fillPath.addRoundRect(0, 0, progress * getWidth(), getHeight(), cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.drawPath(fillPath, fillPaint);
        }

        public void setPercent(float progress) {
            this.progress = progress;
            // invalidate schedules onDraw, which then reads the new value.
            invalidate();
        }
    }

}
