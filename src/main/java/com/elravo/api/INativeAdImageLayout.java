package com.elravo.api;

public interface INativeAdImageLayout {
    void render(double verticalDisplayRate, int createType, int adStyle, BitmapOption option);

    void destroy();
}
