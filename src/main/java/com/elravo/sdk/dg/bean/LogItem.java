package com.elravo.sdk.dg.bean;

/**
 * Immutable level and text; neither is null-checked.
 */
public class LogItem {
    private final String level;
    private final String content;

    public LogItem(String level, String content) {
        this.level = level;
        this.content = content;
    }

    public String getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }
}
