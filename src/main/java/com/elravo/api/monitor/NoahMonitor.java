package com.elravo.api.monitor;

/** Results of outside calls (schemes, mini-programs) handed to a verify callback. */
public class NoahMonitor {

    public abstract static class ResultVerifyCallback {

        public abstract void onResult(int errorType, int subErrorType, String errorMsg);

        /** The call's result code: 0 = sent, anything else = failed. */
        public void setSchemeCallResCode(int code) {
            onResult(code, 0, code == 0 ? "" : "call failed: " + code);
        }
    }
}
