package com.elravo.sdk.service;

public interface ExtendResService {
    void init();
}
