/*
 * Shows an ad's first feed image in a rounded frame on top of a blurred version of the same
 * picture. The blur layer is added in the constructor and the foreground view later by setAd, so
 * the foreground draws above it. The loaded bitmap, or a bundled fallback when loading fails, goes
 * to the foreground view and to blurBitmap. blurBitmap blurs a copy on a ThreadManager task and
 * posts the result to the blur layer. setAd adds imageView before it starts the load, because the
 * load callbacks write to it.
 */
package com.elravo.adn.huichuan.view.rewardvideo.minigame;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.view.feed.AdImage;
import com.elravo.adn.huichuan.webview.view.base.RoundCornerFrameLayout;
import com.elravo.api.BitmapOption;
import com.elravo.api.delegate.ImageLoadingListener;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.Image;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.ui.SdkImageView;
import com.elravo.sdk.util.BlurUtil;
import com.elravo.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 圆角容器，底层显示模糊后的背景图，上层显示原图
 */
public class BlurredBackgroundView extends RoundCornerFrameLayout {

    /**
     * Foreground layer; it stays null until setAd finds a usable image URL.
     */
    private ImageView imageView;
    private ImageView blurView;

    public BlurredBackgroundView(Context context) {
        this(context, null);
    }

    public BlurredBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        blurView = new ImageView(getContext());
        blurView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(blurView, p1);
    }

    private void addImageView(Image image) {
        imageView = new SdkImageView(getContext(), image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        p2.gravity = Gravity.CENTER;
        addView(imageView, p2);
    }

    /**
     * Null ads are ignored. Only the first entry of the feed image list is used, and an empty list
     * or an empty URL leaves the view with just the empty blur layer.
     */
    public void setAd(HCAd ad) {
        if (ad == null) {
            return;
        }
        // Any failure while building the list or constructing the Image reflectively is printed
        // and swallowed, so setAd never throws.
        try {
            List<AdImage> adImages = HCAdUtil.buildFeedImageList(ad);
            if (adImages != null && adImages.size() > 0) {
                AdImage image = adImages.get(0);
                if (StringUtils2.isNotEmpty(image.getImageUrl())) {
                    Object[] imageArgs = new Object[3];
                    imageArgs[0] = image.getImageUrl();
                    imageArgs[1] = image.getWidth();
                    imageArgs[2] = image.getHeight();
                    // Builds an Image through its constructor with JVM descriptor (String, int,
                    // int), that is URL, width and height. It then loads the same URL for display
                    // and blurring.
                    addImageView((Image) ReflectInvoker.newInstance(imageArgs, "com.elravo.common.Image", "(Ljava/lang/String;II)V"));
                    loadBlurredImage(image.getImageUrl());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadBlurredImage(String url) {

        SdkImgLoader.getInstance().loadImage(url, null, new ImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUrl, String failReason) {
                // When the load fails, a bundled bitmap is looked up by resource name and used for
                // both layers. If that bitmap is missing or recycled, both layers stay empty.
                Bitmap bitmap = ResourceUtil.getBitmap("noah_interstitial_blur_default");
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);

                    blurBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingSuccess(String imageUrl, Bitmap loadedImage) {
                if (loadedImage != null && !loadedImage.isRecycled()) {
                    imageView.setImageBitmap(loadedImage);

                    blurBitmap(loadedImage);
                }
            }
        });

    }

    /**
     * Blurs a private mutable ARGB_8888 copy off the calling thread, so the bitmap already shown
     * in imageView is never modified or recycled here.
     */
    private void blurBitmap(Bitmap bitmap) {
        try {
            BitmapOption option = (BitmapOption) ReflectInvoker.newInstance(new Object[0], "com.elravo.api.BitmapOption", "()V");
            // With this flag true, the worker takes the branch that passes the option's width and
            // height to BlurUtil.blur instead of 0, 0.
            ReflectInvoker.setField(option, true, "com.elravo.api.BitmapOption", "useStackBoxBlur");

            final Bitmap copied = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Bitmap.copy returns null when the copy could not be made; the blur is then skipped
            // and the blur layer keeps its previous content.
            if (copied == null) {
                return;
            }
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap blurred;
                    Boolean usingStackBoxBlur = (Boolean) ReflectInvoker.getField(option, "com.elravo.api.BitmapOption", "useStackBoxBlur", "Z");
                    if (usingStackBoxBlur.booleanValue()) {
                        blurred = BlurUtil.blur(copied, (int) ReflectInvoker.getField(option, "com.elravo.api.BitmapOption", "width", "I"),
                                (int) ReflectInvoker.getField(option, "com.elravo.api.BitmapOption", "height", "I"));
                    } else {
                        blurred = BlurUtil.blur(copied, 0, 0);
                    }
                    // The copy is recycled right after blur returns, and the isRecycled check
                    // below guards the result before it is displayed.
                    copied.recycle();

                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            if (blurred != null && !blurred.isRecycled()) {
                                blurView.setImageBitmap(blurred);
                            }
                        }
                    });

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
