/*
 * A single-argument callback that hands back one value of type D.
 */
package com.meltezo.base.sdk.ad.callback;

public interface DCall<D> {
    void back(D back);
}
