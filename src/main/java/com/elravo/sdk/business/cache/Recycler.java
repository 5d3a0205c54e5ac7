/*
 * Single-method contract that receives an object of type T together with a boolean flag.
 */
package com.elravo.sdk.business.cache;

public interface Recycler<T> {
    void recyle(T obj, boolean z);
}
