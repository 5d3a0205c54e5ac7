package com.elravo.sdk.service;

public final class AdnValidator {
    private AdnValidator() {}
}
