package com.elravo.api.delegate;

public interface IGlidLoaderListener {
    boolean onResourceReady();

    boolean onLoadFailed();
}
