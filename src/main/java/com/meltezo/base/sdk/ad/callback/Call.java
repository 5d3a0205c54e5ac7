/*
 * A callback with no arguments, used when a caller only needs a completion signal.
 */
package com.meltezo.base.sdk.ad.callback;

public interface Call {
    void back();
}
