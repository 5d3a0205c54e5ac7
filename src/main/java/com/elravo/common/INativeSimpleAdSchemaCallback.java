package com.elravo.common;

/** Result of opening a simple native ad's schema (deeplink). */
public interface INativeSimpleAdSchemaCallback {
    void result(Object result);
}
