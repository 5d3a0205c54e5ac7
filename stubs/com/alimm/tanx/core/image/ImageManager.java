// Stand-in for the Tanx SDK's image manager: the default loader fetches images through OkHttp and decodes them; GIFs are set from resources.
package com.alimm.tanx.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.alimm.tanx.core.image.util.GifConfig;
import com.alimm.tanx.core.image.util.ImageConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ILoader LOADER = new ILoader() {
        @Override public void load(ImageConfig config, ImageCallback callback) {
            new Thread(() -> {
                Bitmap bitmap = null;
                String error = null;
                try (Response r = CLIENT.newCall(new Request.Builder().url(config.url).build()).execute()) {
                    bitmap = r.isSuccessful() ? BitmapFactory.decodeStream(r.body().byteStream()) : null;
                    if (bitmap == null) error = "HTTP " + r.code();
                } catch (Exception e) {
                    error = e.toString();
                }
                Bitmap b = bitmap;
                String err = error;
                MAIN.post(() -> { if (b != null) callback.onSuccess(b); else callback.onFailure(err); });
            }).start();
        }

        @Override public void loadGif(GifConfig config, GifCallback callback) {
            MAIN.post(() -> {
                config.imageView.setImageResource(config.resId);
                callback.onSuccess();
            });
        }
    };

    public static ILoader getLoader() { return LOADER; }

    public static ImageConfig.Builder with(Context context) { return new ImageConfig.Builder(); }
}
