package com.elravo.api.scheme;

public abstract class SchemeCallback {

    /**
     * Result that the page processed by itself.
     */
    public static int CALLER_HANDLE_RESULT_SUCCESS = 1;
    /**
     * Invocation of the page itself failed.
     */
    public static int CALLER_HANDLE_RESULT_FAILED = 2;
    /**
     * Ignored Results.
     */
    public static int CALLER_HANDLE_RESULT_IGNORE = 0;

    /**
     * Intervention invocation.
     */
    public abstract void onProcess(int type, String uri, int result);

    /**
     * Pre- Invocation Callback, return results
     * {@link #CALLER_HANDLE_RESULT_SUCCESS}
     * {@link #CALLER_HANDLE_RESULT_FAILED}
     * {@link #CALLER_HANDLE_RESULT_IGNORE}
     */
    public int preHandleScheme(int type, String fallback) {
        // The default returns IGNORE, so a subclass that does not override this never claims the
        // call. Override it to return SUCCESS or FAILED.
        return CALLER_HANDLE_RESULT_IGNORE;
    }

}
