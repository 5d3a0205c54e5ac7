package com.elravo.sdk.service;

public final class AdDetailTypeChecker {
    private AdDetailTypeChecker() {}
}
