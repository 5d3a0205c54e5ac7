// Stand-in for the Tanx SDK request error.
package com.alimm.tanx.core.request;

public class TanxError {
    public final String requestId, message;

    public TanxError(String requestId, String message) {
        this.requestId = requestId;
        this.message = message;
    }

    @Override
    public String toString() { return "TanxError{requestId=" + requestId + ", message=" + message + "}"; }
}
