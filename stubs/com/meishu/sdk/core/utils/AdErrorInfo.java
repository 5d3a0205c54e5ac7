// Stand-in for Meishu AdErrorInfo.
package com.meishu.sdk.core.utils;

public class AdErrorInfo {
    public static final int LOAD_ERROR = 1;
    private final int code, errorType;
    private final String message;

    public AdErrorInfo(int code, String message, int errorType) {
        this.code = code;
        this.message = message;
        this.errorType = errorType;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public int getErrorType() { return errorType; }
}
