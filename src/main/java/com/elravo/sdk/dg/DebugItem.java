package com.elravo.sdk.dg;

/** A named debug entry; shown by its name. */
public class DebugItem {
    public final String name;

    public DebugItem(String name) {
        this.name = name;
    }

    /**
     * Views that display toString show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
