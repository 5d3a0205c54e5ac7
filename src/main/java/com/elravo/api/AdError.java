package com.elravo.api;

public class AdError {

    public static final AdError SUCCESS = new AdError(0, "success");
    public static final AdError UNKNOWN = new AdError(1000, "unknown error");
    public static final AdError NO_FILL = new AdError(1001, "no fill");
    public static final AdError TIMEOUT = new AdError(1002, "timeout");
    public static final AdError CONFIG_ERROR = new AdError(1003, "config error");
    public static final AdError SLOT_ERROR = new AdError(1004, "slot error");
    public static final AdError TASK_REPEAT = new AdError(1005, "task repeat");
    public static final AdError INTERNAL_ERROR = new AdError(1006, "internal error");
    public static final AdError NO_MORE_ADN = new AdError(1007, "no more adn");
    public static final AdError AD_FORBIDDEN = new AdError(1008, "ad forbidden");
    public static final AdError FILTER_FLOOR_PRICE = new AdError(1009, "filtered by floor price");
    public static final AdError FILTER_ADN_BY_REQUEST_LEVEL = new AdError(1010, "adn filtered by request level");
    public static final AdError TEMPLATE_ERROR = new AdError(1011, "template error");

    private int errorCode;
    private final int errorSubCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this(errorCode, 0, errorMessage);
    }

    public AdError(String errorMessage) {
        this(1000, 0, errorMessage);
    }

    private AdError(int errorCode, int errorSubCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorSubCode = errorSubCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorSubCode() {
        return errorSubCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** A copy of this error with the text appended (the shared constants stay as they are). */
    public AdError appendMessage(String message) {
        return new AdError(errorCode, errorSubCode, errorMessage == null ? message : errorMessage + " " + message);
    }

    @Override
    public String toString() {
        return "AdError{code=" + errorCode + ", subCode=" + errorSubCode + ", msg=" + errorMessage + "}";
    }
}
