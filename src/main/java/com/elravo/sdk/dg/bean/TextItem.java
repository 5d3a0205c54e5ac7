package com.elravo.sdk.dg.bean;

/**
 * Immutable text; it is not null-checked.
 */
public class TextItem {
    private final String text;

    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
