// Stand-in for Vivo VivoAdError.
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Vivo's VivoAdError also has getCode, but this stub has none, so the code shows only in
     * toString.
     */
    public String getMsg() { return msg; }

    @Override
    public String toString() { return "VivoAdError{code=" + code + ", msg='" + msg + "'}"; }
}
