/*
 * Receives cache outcomes: missing config, empty cache, loaded item, or further load count.
 */
package com.meltezo.adv2.callback;

public interface CacheCallBack<T> {

    void noConfig();

    void noCache();

    void loaded(T t);

    void loadMore(int size);
}
