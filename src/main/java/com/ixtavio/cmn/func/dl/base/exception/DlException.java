package com.ixtavio.cmn.func.dl.base.exception;

// A download failure with its error code (1002: redirect failed).
public class DlException extends Exception {
    private final int code;

    public DlException(int code) {
        super("download error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
