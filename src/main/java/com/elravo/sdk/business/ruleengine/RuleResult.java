/*
 * Holds a rule outcome. setResult marks success for a non-null value, while a null value or
 * setError marks failure with a code. isSuccess also demands a non-null result.
 */
package com.elravo.sdk.business.ruleengine;

public class RuleResult<T> {
    private boolean success;
    private String errorMessage;
    private int errorCode;
    private T result;

    public void setResult(T t) {
        if (t == null) {
            this.success = false;
            // -503 flags a null result, and the previous errorMessage is kept.
            this.errorCode = -503;
            this.result = null;
            return;
        }
        this.success = true;
        this.result = t;
    }

    public void setError(int errorCode, String errorMessage) {
        this.success = false;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean isSuccess() {
        return this.success && this.result != null;
    }

    public T getResult() {
        return this.result;
    }
}
