package com.elravo.sdk.service;

public final class PriceRankService {
    private PriceRankService() {}
}
