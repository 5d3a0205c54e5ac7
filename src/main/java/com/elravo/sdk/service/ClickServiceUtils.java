package com.elravo.sdk.service;

public final class ClickServiceUtils {
    private ClickServiceUtils() {}
}
