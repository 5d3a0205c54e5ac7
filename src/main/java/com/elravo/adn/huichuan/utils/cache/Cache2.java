/*
 * Empty generic marker type under which CacheRegistry stores and returns caches.
 */
package com.elravo.adn.huichuan.utils.cache;

@SuppressWarnings("unused")
public interface Cache2<K, V> {
}
