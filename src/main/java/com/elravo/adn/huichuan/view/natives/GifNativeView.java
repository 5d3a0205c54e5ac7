/*
 * Shows an animated ad image in a fit-centered ImageView and, when masked, draws a translucent
 * dark layer over it. loadGif builds a GifConfig for that ImageView and hands it to the supplied
 * image loader. Both steps go through ReflectInvoker calls that name the classes and method
 * signatures as strings.
 */
package com.elravo.adn.huichuan.view.natives;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.api.IAdInteractionListener;
import com.elravo.api.IGlideLoader;
import com.elravo.api.bean.GifConfig;
import com.elravo.api.delegate.IGlidLoaderListener;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.iso.ReflectInvoker;

/**
 * gif广告视图
 */
public class GifNativeView extends NativeAdView {
    private final ImageView imageView;

    public GifNativeView(boolean masked, Context context, IAdInteractionListener listener, HCAd ad) {
        super(masked, context, listener, ad);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView);
    }

    public void loadGif(String gifUrl, int gifLoopCount, IGlideLoader loader) {
        try {
            // An empty URL or a null loader leaves the ImageView blank without any error.
            if (StringUtils2.isEmpty(gifUrl)) {
                return;
            }

            if (loader != null) {
                GifConfig gifConfig = (GifConfig) ReflectInvoker.newInstance(new Object[]{ imageView, gifUrl }, "com.elravo.api.bean.GifConfig", "(Landroid/widget/ImageView;Ljava/lang/String;)V");
                ReflectInvoker.invokeVirtual(gifConfig, new Object[]{ gifLoopCount }, "com.elravo.api.bean.GifConfig", "setGifLoopCount", "(I)V");
                // The listener returns false for both success and failure and does nothing with
                // the outcome.
                ReflectInvoker.invokeInterface(loader, new Object[]{ getContext(), gifConfig, new IGlidLoaderListener() {
                    @Override
                    public boolean onLoadFailed() {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady() {
                        return false;
                    }
                } }, "com.elravo.api.IGlideLoader", "loadGif", "(Landroid/content/Context;Lcom/elravo/api/bean/GifConfig;Lcom/elravo/api/delegate/IGlidLoaderListener;)V");
            }
        } catch (Throwable e) {
            // Any failure, including one from the reflective calls, is reported and swallowed. If
            // reporting itself throws, the stack trace is printed instead, so the error does not
            // leave loadGif.
            try {
                NHLogger.sendException(e);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs after the children are drawn, so the overlay covers the GIF. A new Paint is created
        // on each draw.
        super.dispatchDraw(canvas);
        if (masked) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x33000000);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}
