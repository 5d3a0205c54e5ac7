package com.elravo.api;

public interface InitCallback {
    void success();

    void fail(int code, String message);
}
