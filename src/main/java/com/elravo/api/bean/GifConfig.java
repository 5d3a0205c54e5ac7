package com.elravo.api.bean;

import android.content.Context;
import android.widget.ImageView;

/** A gif to preload (with a context) or show (in an image view). */
public class GifConfig {

    private final Context context;
    private final ImageView imageView;
    private final String gifUrl;
    private int gifLoopCount;

    public GifConfig(Context context, String gifUrl) {
        this.context = context;
        this.imageView = null;
        this.gifUrl = gifUrl;
    }

    public GifConfig(ImageView imageView, String gifUrl) {
        this.context = imageView.getContext();
        this.imageView = imageView;
        this.gifUrl = gifUrl;
    }

    public Context getContext() {
        return context;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public int getGifLoopCount() {
        return gifLoopCount;
    }

    public void setGifLoopCount(int gifLoopCount) {
        this.gifLoopCount = gifLoopCount;
    }
}
