package com.elravo.sdk.service;

public class AtmosphereTouchInfo extends TouchInfo {
    public AtmosphereTouchInfo(String url) {
    }
}
