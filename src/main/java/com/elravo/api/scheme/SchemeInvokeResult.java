/*
 * Pairs a result code with the scheme call it came from; only code 0 counts as success, and the
 * accessors return null or -1 when no scheme info is attached.
 */
package com.elravo.api.scheme;

public class SchemeInvokeResult {
    /**
     * 唤醒结果
     */
    public int resCode;

    /**
     * scheme相关信息
     */
    public SchemeCallInfo schemeInfo;

    public SchemeInvokeResult(int resCode, SchemeCallInfo schemeInfo) {
        this.resCode = resCode;
        this.schemeInfo = schemeInfo;
    }

    public boolean isSuccess() {
        return resCode == 0;
    }

    public String uri() {
        return schemeInfo == null ? null : schemeInfo.uri;
    }

    public int type() {
        return schemeInfo == null ? -1 : schemeInfo.type;
    }
}
