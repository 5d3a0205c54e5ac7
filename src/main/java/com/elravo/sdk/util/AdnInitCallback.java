package com.elravo.sdk.util;

/** Result of an ADN SDK's initialisation. */
public interface AdnInitCallback {
    void success();

    void error(int code, String message);
}
