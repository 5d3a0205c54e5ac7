/*
 * Adds a small countdown label to the bottom-right corner of a bitmap native ad, counting down to
 * a start time carried in the ad content. setupCountdownView builds the label from the ad's
 * colours and texts, and creates a CountDownTimer only when that start time lies in the future.
 * The timer is started on attach and cancelled on detach. Each tick recomputes the remaining time
 * from the wall clock, formats it as HH:MM:SS after the start text and restyles it with spans.
 * Once time runs out, the end text replaces it.
 */
package com.elravo.adn.huichuan.view.natives;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.api.IAdInteractionListener;
import com.elravo.baseutil.StringUtils2;

import java.util.Locale;

public class CountdownNativeView extends BitmapNativeView {

    private TextView countdownTextView;
    /**
     * Stays null when no countdown is needed: no content, no start time, or a start time already
     * past. The attach and detach hooks check for that.
     */
    private CountDownTimer countDownTimer;
    /**
     * DIN Bold span for the digits. It is null below API 28 or when the font asset fails to load,
     * and the tick then skips it.
     */
    private ParcelableSpan typefaceSpan;

    public CountdownNativeView(boolean loadImage,
                               Context context,
                               IAdInteractionListener interactionListener,
                               HCAd hcAd) {
        super(loadImage, context, interactionListener, hcAd);
        setupCountdownView();
    }

    private static ParcelableSpan createDinTypefaceSpan(Context context) {
        // The TypefaceSpan(Typeface) constructor exists only from API 28, so older devices keep
        // the default face.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        TypefaceSpan typefaceSpan = null;
        try {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "UCMobile/app_external/DIN-Bold.otf");
            typefaceSpan = new TypefaceSpan(typeFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typefaceSpan;
    }

    private static GradientDrawable createGradientBackground(GradientDrawable.Orientation orientation, int[] colors, int radius) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private int getTextColor() {
        int color;
        try {
            // A missing content object or colour string, or any unparsable value, lands in the
            // catch and falls back to rgb(255, 112, 112).
            color = Color.parseColor(ad.ad_content.countdown_text_color);
        } catch (Exception e) {
            color = Color.rgb(255, 112, 112);
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Builds four gradient stops. The first three are the parsed background colour, or white on
     * failure. The last is that colour with its alpha scaled by 5/255 through ColorDrawable, so
     * the diagonal gradient stays solid for two thirds of the way and then fades out.
     */
    private int[] getBackgroundColors() {
        int rgb;
        int[] colors = new int[4];
        try {
            rgb = Color.parseColor(ad.ad_content.countdown_bg_color);
        } catch (Exception e) {
            e.printStackTrace();
            rgb = Color.WHITE;
        }
        for (int i = 0; i < 3; i++) {
            colors[i] = rgb;
        }
        ColorDrawable drawable = new ColorDrawable(rgb);
        drawable.setAlpha(5);
        colors[3] = drawable.getColor();
        return colors;
    }

    private int dpToPx(float dp) {
        return ScreenUtils.dip2px(getContext(), dp);
    }

    private void setupCountdownView() {
        countdownTextView = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                dpToPx(16),
                Gravity.BOTTOM | Gravity.RIGHT);
        params.setMargins(0, 0, dpToPx(36), dpToPx(6));
        this.addView(countdownTextView, params);

        // The start text is also the prefix of every tick's text, so its length later marks where
        // the digits begin.
        String startText = ad.ad_content != null && StringUtils2.isNotEmpty(ad.ad_content.countdown_start_text) ? ad.ad_content.countdown_start_text : "即将开始";

        countdownTextView.setSingleLine();
        countdownTextView.setGravity(Gravity.CENTER);
        countdownTextView.setText(startText);
        countdownTextView.setTextColor(getTextColor());
        countdownTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        countdownTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        countdownTextView.setPadding(dpToPx(8), 0, dpToPx(8), 0);
        countdownTextView.setBackground(createGradientBackground(GradientDrawable.Orientation.TL_BR, getBackgroundColors(), dpToPx(4.86f)));

        if (ad.ad_content == null) {
            return;
        }

        // A missing or unparsable value parses as 0, meaning no countdown. It is compared with
        // System.currentTimeMillis, so it is an epoch time in milliseconds.
        final long startTime = StringUtils2.parseLong(ad.ad_content.countdown_start_time, 0);
        if (startTime == 0) {
            return;
        }
        final String endText = StringUtils2.isNotEmpty(ad.ad_content.countdown_end_text) ? ad.ad_content.countdown_end_text : "已开始";
        final long remainingMillis = startTime - System.currentTimeMillis();
        if (remainingMillis <= 0) {
            countdownTextView.setText(endText);
            return;
        }

        // 时间格式
        final ParcelableSpan textSizeSpan = new AbsoluteSizeSpan(9, true);
        final ParcelableSpan numberSizeSpan = new AbsoluteSizeSpan(10, true);
        final ParcelableSpan numberColorSpan = new ForegroundColorSpan(getTextColor());
        final SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

        final int textLength = startText.length();

        typefaceSpan = createDinTypefaceSpan(getContext());

        // The timer ticks once a second over the remaining time. It is only created here and is
        // started in onAttachedToWindow.
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // CountDownTimer.start fires a first tick at once, with millisUntilFinished close
                // to remainingMillis. Requiring a full second of elapsed countdown keeps that
                // first tick from cancelling the timer before the view is shown. Later hidden
                // ticks do cancel it until the next attach.
                if (!isShown()) {
                    if (remainingMillis - millisUntilFinished >= 1000) {
                        cancel();
                        Log.e("HCTickAdView", "onTick called, isShown false, cancel time ticker~!!");
                    }
                    return;
                }
                // Remaining time comes from the wall clock rather than the timer's own count, so a
                // timer restarted from its full duration still shows the right value.
                millisUntilFinished = startTime - System.currentTimeMillis();
                if (millisUntilFinished <= 0) {
                    cancel();
                    onFinish();
                    return;
                }
                // Example: 3,725,500 ms gives hour 1 with 125,500 ms left, minute 2 with 5,500 ms
                // left, and second 5, shown as "<start text> 01:02:05". Hours are not capped at
                // 24.
                int hour = (int) (millisUntilFinished / (1000 * 60 * 60));
                long remHourMillis = millisUntilFinished - hour * (1000L * 60 * 60);
                int minute = (int) (remHourMillis / (1000 * 60));
                long remMinuteMillis = remHourMillis - minute * (1000L * 60);
                int second = (int) (remMinuteMillis / 1000f);
                String timeText = String.format(Locale.getDefault(), "%s %02d:%02d:%02d", startText, hour, minute, second);

                // clear() drops the previous text and its spans before the same span objects are
                // applied again.
                spanBuilder.clear();
                spanBuilder.append(timeText);
                // The prefix gets 9dp text, the whole string gets the text colour, and everything
                // from the space onward gets 10dp text plus the DIN face when available.
                spanBuilder.setSpan(textSizeSpan, 0, textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(numberColorSpan, 0, timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(numberSizeSpan, textLength, timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (typefaceSpan != null) {
                    spanBuilder.setSpan(typefaceSpan, textLength, timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                countdownTextView.setText(spanBuilder);
            }

            @Override
            public void onFinish() {
                countdownTextView.setText(endText);
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countDownTimer != null) {
            // Each start counts from the full remainingMillis computed at construction; onTick
            // corrects this from the wall clock.
            countDownTimer.start();
            Log.e("HCTickAdView", "onAttachedToWindow called, start mCountDownTimer!!");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            Log.e("HCTickAdView", "onDetachedFromWindow called, cancel mCountDownTimer!!");
            countDownTimer.cancel();
        }
    }
}
