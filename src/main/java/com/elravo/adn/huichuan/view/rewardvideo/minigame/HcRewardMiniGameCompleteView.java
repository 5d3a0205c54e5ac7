/*
 * Builds the end screen shown after a mini game trial. It has a two-line tip, then a white rounded
 * card with a blurred preview of the ad's image above the game's icon, name and description, then
 * a blue action button. The whole tree is built in code in the constructor, and bindAd later fills
 * the icon, texts and preview from an HCAd. Taps on the card or on the button both go through
 * onClick to the single CompleteCallback set by setCompleteCallback; if none is set, taps do
 * nothing.
 */
package com.elravo.adn.huichuan.view.rewardvideo.minigame;

import android.content.Context;
import android.graphics.Color;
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

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.utils.MiniGameUtils;
import com.elravo.sdk.download.manager.view.roundimageview.RoundedImageView;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.ViewUtils;

/**
 * 小游戏完成页
 */
public class HcRewardMiniGameCompleteView extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView descView;
    private TextView tipView;
    private RoundedImageView iconView;
    private LinearLayout buttonContainer;
    private TextView actionButton;

    private BlurredBackgroundView blurBackground;

    /**
     * Receives card and button taps; it may stay null, and clicks are then dropped.
     */
    private CompleteCallback completeCallback;

    public HcRewardMiniGameCompleteView(Context context) {
        this(context, null);
    }

    public HcRewardMiniGameCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HcRewardMiniGameCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Top to bottom inside a vertical, centered column the tree is: tip text, the card
     * (buttonContainer) holding the preview and the icon-title row, then actionButton. The column
     * is centered in this FrameLayout and wraps its content height.
     */
    private void initView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        addView(linearLayout, linearLayoutParams);

        tipView = new TextView(getContext());
        tipView.setTextColor(Color.parseColor("#FFFFFFFF"));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tipView.setText("试玩已结束\n请前往小游戏继续体验");
        tipView.setGravity(Gravity.CENTER);
        // The tip contains an explicit newline, so two lines fit it; longer text is cut with an
        // ellipsis at the end.
        tipView.setMaxLines(2);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams tipViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(tipView, tipViewLayoutParams);

        buttonContainer = new LinearLayout(getContext());
        buttonContainer.setGravity(Gravity.CENTER);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);

        // This 13dp card padding and the 22dp card margin below are reused further down to size
        // the preview to the card's inner width.
        int horizontalMargin = ViewUtils.dip2px(getContext(), 13);
        buttonContainer.setPadding(horizontalMargin, ViewUtils.dip2px(getContext(), 14),
                horizontalMargin, ViewUtils.dip2px(getContext(), 16));

        LinearLayout.LayoutParams buttonForwardLLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int parentMargin = ViewUtils.dip2px(getContext(), 22);
        buttonForwardLLP.rightMargin = parentMargin;
        buttonForwardLLP.leftMargin = parentMargin;
        buttonForwardLLP.topMargin = ViewUtils.dip2px(getContext(), 27);
        linearLayout.addView(buttonContainer, buttonForwardLLP);

        buttonContainer.setBackground(MiniGameUtils.createRoundRectDrawable(Color.WHITE, 1, Color.WHITE,
                ViewUtils.dip2px(getContext(), 20)));
        // The whole card is clickable, not only the action button, and both end in the same
        // callback.
        buttonContainer.setOnClickListener(this);

        blurBackground = new BlurredBackgroundView(getContext());
        float blurRadius = ViewUtils.dip2px(getContext(), 16);
        blurBackground.setRadius(blurRadius, blurRadius, blurRadius, blurRadius);

        // Preview width is the screen width minus both card margins and both card paddings, so it
        // fills the card interior when this view spans the screen. Height keeps a 304:171 ratio
        // using integer division. Example: on a 1080 px screen where 13dp gives 39 px and 22dp
        // gives 66 px, the width is 1080 - 78 - 132 = 870 and the height is 870 * 171 / 304 = 489.
        int blurSize = ViewUtils.getScreenWidth(getContext()) - 2 * horizontalMargin - 2 * parentMargin;
        LinearLayout.LayoutParams blurBackgroundLLP = new LinearLayout.LayoutParams(blurSize, blurSize * 171 / 304);
        blurBackgroundLLP.gravity = Gravity.CENTER_HORIZONTAL;
        blurBackgroundLLP.bottomMargin = ViewUtils.dip2px(getContext(), 14);
        buttonContainer.addView(blurBackground, blurBackgroundLLP);

        LinearLayout appInfoContainer = new LinearLayout(getContext());
        appInfoContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams appInfoContainerLLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonContainer.addView(appInfoContainer, appInfoContainerLLP);

        iconView = new RoundedImageView(getContext());
        iconView.setCornerRadius(ViewUtils.dip2px(getContext(), 8));

        int iconSize = ViewUtils.dip2px(getContext(), 42);
        LinearLayout.LayoutParams iconViewLLP = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconViewLLP.gravity = Gravity.CENTER_HORIZONTAL;
        appInfoContainer.addView(iconView, iconViewLLP);

        LinearLayout titleDescContainer = new LinearLayout(getContext());
        titleDescContainer.setOrientation(LinearLayout.VERTICAL);

        // Zero width with weight 1 lets the title and description take all the width left of the
        // icon and its 9dp margin, so their single-line ellipsis cuts at the card edge.
        LinearLayout.LayoutParams TitleDescContainerLLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        TitleDescContainerLLP.leftMargin = ViewUtils.dip2px(getContext(), 9);
        TitleDescContainerLLP.gravity = Gravity.CENTER_VERTICAL;
        appInfoContainer.addView(titleDescContainer, TitleDescContainerLLP);

        titleView = createTextView(ViewUtils.dip2px(getContext(), 14));
        titleView.setTextColor(Color.parseColor("#d9000000"));

        LinearLayout.LayoutParams titleViewContainerLLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleViewContainerLLP.gravity = Gravity.CENTER_HORIZONTAL;
        titleDescContainer.addView(titleView, titleViewContainerLLP);

        descView = createTextView(ViewUtils.dip2px(getContext(), 10));
        descView.setTextColor(Color.parseColor("#66000000"));

        LinearLayout.LayoutParams descViewViewContainerLLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descViewViewContainerLLP.gravity = Gravity.CENTER_HORIZONTAL;
        titleDescContainer.addView(descView, descViewViewContainerLLP);

        // Text size and padding here are pixel values from dip2px, matching the PX unit used by
        // createTextView.
        actionButton = createTextView(ViewUtils.dip2px(getContext(), 20));
        actionButton.setTextColor(Color.WHITE);
        actionButton.setText("前往小游戏");
        actionButton.setGravity(Gravity.CENTER);
        int buttonPadding = ViewUtils.dip2px(getContext(), 8);
        actionButton.setPadding(0, buttonPadding, 0, buttonPadding);
        LinearLayout.LayoutParams actionLLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        actionLLP.leftMargin = parentMargin;
        actionLLP.rightMargin = parentMargin;
        actionLLP.topMargin = ViewUtils.dip2px(getContext(), 20);
        linearLayout.addView(actionButton, actionLLP);
        int defaultButtonColor = Color.parseColor("#2696FF");
        actionButton.setBackground(MiniGameUtils.createRoundRectDrawable(defaultButtonColor, 1,
                defaultButtonColor, ViewUtils.dip2px(getContext(), 12)));
        actionButton.setOnClickListener(this);

        // The screen background is a drawable looked up by resource name; if the lookup yields
        // null, setBackground leaves the view with no background.
        Drawable backgroundDrawable = ResourceUtil.getDrawable("noah_vf_mini_game_bg");
        setBackground(backgroundDrawable);
    }

    /**
     * Callers pass sizes already converted by dip2px, so the unit is raw pixels and the sizes are
     * not scaled a second time. Text is kept to one line and ellipsized at the end.
     */
    private TextView createTextView(float textSize) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        return textView;
    }

    /**
     * Fills the icon, app name and description through MiniGameUtils and hands the ad to the
     * preview. The preview loads and blurs its first image asynchronously, so it may appear after
     * the texts.
     */
    public void bindAd(HCAd hcAd) {

        MiniGameUtils.loadMiniGameIcon(iconView, hcAd);
        titleView.setText(MiniGameUtils.getMiniGameAppName(hcAd));
        descView.setText(MiniGameUtils.getMiniGameDescription(hcAd));

        blurBackground.setAd(hcAd);
    }

    public void setCompleteCallback(CompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
    }

    @Override
    public void onClick(View v) {
        // Only the two registered views reach here, so this check just guards against any other
        // caller of onClick.
        if (v == actionButton || v == buttonContainer) {
            if (completeCallback != null) {
                completeCallback.onComplete();
            }
        }
    }

    /**
     * 回调接口
     */
    public interface CompleteCallback {

        /**
         * 点击试玩完成
         */
        void onComplete();
    }

}
