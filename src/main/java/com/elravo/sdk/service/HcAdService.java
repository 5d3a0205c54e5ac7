package com.elravo.sdk.service;

public final class HcAdService {
    private HcAdService() {}
}
