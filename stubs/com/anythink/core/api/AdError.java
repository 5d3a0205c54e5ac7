// Stand-in for Taku AdError.
package com.anythink.core.api;

public class AdError {
    private final String code, desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() { return "code[ " + code + " ], desc[ " + desc + " ]"; }
}
