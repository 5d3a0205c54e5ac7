package com.elravo.adn.base.web.js.jssdk;

import org.json.JSONObject;

public class JsApiResult {
    public enum Status {
        OK(0), INVALID_METHOD(1), INVALID_PARAM(2), NO_PERMISSION(3), UNKNOWN_ERROR(4);

        public final int code;

        Status(int code) {
            this.code = code;
        }
    }

    private final Status mStatus;
    private final String mResult;

    public JsApiResult(Status status, String result) {
        mStatus = status;
        mResult = result == null ? "" : result;
    }

    public JsApiResult(Status status, JSONObject result) {
        this(status, result == null ? "" : result.toString());
    }

    public Status getStatus() {
        return mStatus;
    }

    public String getResult() {
        return mResult;
    }
}
