// Stand-in for Sigmob WindAdError.
package com.sigmob.windad;

public class WindAdError {
    private final int code;
    private final String message;

    public WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() { return code + ": " + message; }
}
