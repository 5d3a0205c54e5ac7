/*
 * Callback receiving each loaded request item and then a total size.
 */
package com.meltezo.adv2.callback;

public interface CacheLoadCall_new<T> {
    void onItemLoad(T reqItem);

    void onLoadAllFinish(int totoalSize);
}
