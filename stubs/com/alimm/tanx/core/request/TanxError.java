// Stand-in for the Tanx SDK request error.
package com.alimm.tanx.core.request;

public class TanxError {
    public final String requestId, message;
    public final int code;

    public TanxError(String requestId, String message) { this(requestId, -1, message); }
    public TanxError(String message) { this("", -1, message); }

    public TanxError(String requestId, int code, String message) {
        this.requestId = requestId;
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }

    @Override
    public String toString() { return "TanxError{requestId=" + requestId + ", code=" + code + ", message=" + message + "}"; }
}
