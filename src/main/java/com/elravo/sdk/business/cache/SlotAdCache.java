package com.elravo.sdk.business.cache;

/** The cache shelf of one slot. */
public class SlotAdCache<T> extends InsuranceAdCache<T> {
    public SlotAdCache(int hardMode) {
        super(hardMode);
    }
}
