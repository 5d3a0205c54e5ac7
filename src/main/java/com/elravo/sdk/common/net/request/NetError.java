package com.elravo.sdk.common.net.request;

/** A failed request: a code (negative for I/O failures) and a message. */
public class NetError extends Exception {
    private final int errorCode;

    public NetError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
