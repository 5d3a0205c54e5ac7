package com.elravo.sdk.business.ad;

/** Keyed attribute bag of an ad product (see AdnProductImpl). */
public interface AdnProduct {
    void put(int key, Object value);
}
