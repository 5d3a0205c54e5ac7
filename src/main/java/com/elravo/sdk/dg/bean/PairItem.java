package com.elravo.sdk.dg.bean;

/**
 * Immutable key and value; neither is null-checked.
 */
public class PairItem {
    private final String key;
    private final String value;

    public PairItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
