/*
 * Shows or hides an animated loading image in an inflated layout, routing every change through a
 * main-thread Handler so callers on any thread can use it. showLoading posts updateLoading, which
 * either clears the hidden flag and asks the SDK image loader for the GIF, passing this view to
 * the callback, or sets the flag and hides the view at once.
 */
package com.alimm.tanx.core.ad.ad.template.rendering.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alimm.tanx.core.R;
import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.image.util.GifConfig;
import com.alimm.tanx.core.utils.LogUtils;

public class LoadingView extends LinearLayout {
    private ImageView loadingImage;
    private Handler mainHandler;
    /**
     * Volatile, so any thread reading it sees the last value the main thread wrote.
     */
    volatile boolean hidden = false;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    final void setVisibleAsync(boolean visible) {
        mainHandler.post(() -> setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    private void updateLoading(boolean isShow) {
        if (isShow) {
            hidden = false;
            // Without an SDK config, nothing is loaded and visibility stays unchanged.
            if (TanxCoreSdk.getConfig() != null) {
                TanxCoreSdk.getConfig().getImageLoader().loadGif(new GifConfig(loadingImage, R.drawable.tanx_loading), new zallenex_2(this));
            }
        } else {
            hidden = true;
            setVisibility(View.GONE);
        }
    }

    public final void showLoading(boolean isShow) {
        LogUtils.d("LoadingView", "showLoading, and isShow: " + isShow);
        mainHandler.post(() -> updateLoading(isShow));
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tanx_layout_reward_view_loading, this, true);
        loadingImage = findViewById(R.id.iv_reward_loading);
        // Fixes the image at 160 by 160 pixels, overriding the inflated layout's size.
        loadingImage.setLayoutParams(new LinearLayout.LayoutParams(160, 160));
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
